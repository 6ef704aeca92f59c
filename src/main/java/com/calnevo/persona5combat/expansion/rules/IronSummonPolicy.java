/*
 * Counts a summoned creature's hit as a battle attack only if it is bound and in the same
 * unfinished battle, with owner and target both active and on opposite sides.
 */
package com.calnevo.persona5combat.expansion.rules;

public final class IronSummonPolicy {
    public static boolean hostile(boolean bound, boolean sameBattle, boolean ownerActive,
            boolean targetActive, int ownerSide, int targetSide, boolean ended) {
        return bound && sameBattle && ownerActive && targetActive
                && ownerSide != targetSide && !ended;
    }

    private IronSummonPolicy() {}
}
