/*
 * Plans how to bring a melee weapon into hand, or how to free the hand when none exists. It works
 * from snapshots of which of the 37 slots hold melee items and which are empty. The Plan only
 * names a kind plus source and destination slots, and the caller carries it out.
 */
package com.calnevo.persona5combat.expansion.rules;

public final class MeleeReturnPolicy {
    public enum Kind { SELECT, OFFHAND, INVENTORY, HOLSTER_OFFHAND, HOLSTER_MOVE_OFFHAND, NO_SPACE }
    public record Plan(Kind kind, int source, int destination) {}

    /** Player inventory layout is fixed: hotbar 0-8, off-hand 36. The preferred slot is tried first. */
    public static Plan choose(int selected, boolean[] melee, boolean[] empty, int preferred) {
        // Rejects snapshots that are not exactly 37 long and selected slots outside the hotbar.
        if (melee.length != 37 || empty.length != 37 || selected < 0 || selected > 8)
            throw new IllegalArgumentException();
        int source = preferred >= 0 && preferred < 37 && melee[preferred] ? preferred : -1;
        // Falls back to the lowest-numbered melee slot: hotbar, then main inventory, then
        // off-hand.
        for (int i = 0; source < 0 && i < melee.length; i++) if (melee[i]) source = i;
        if (source < 0) {
            // With no melee item, the first empty hotbar slot is selected. Otherwise the selected
            // slot goes to an empty off-hand. Otherwise slot 36 moves to the first empty slot from
            // 9 to 35. If none of these is possible, the result is NO_SPACE.
            for (int i = 0; i < 9; i++) if (empty[i]) return new Plan(Kind.SELECT, i, i);
            if (empty[36]) return new Plan(Kind.HOLSTER_OFFHAND, selected, 36);
            for (int i = 9; i < 36; i++) if (empty[i])
                return new Plan(Kind.HOLSTER_MOVE_OFFHAND, 36, i);
            return new Plan(Kind.NO_SPACE, -1, -1);
        }
        // A melee item already on the hotbar only needs selecting.
        if (source < 9) return new Plan(Kind.SELECT, source, source);
        if (source == 36) return new Plan(Kind.OFFHAND, 36, selected);
        int destination = -1;
        // The selected slot is skipped even if empty.
        for (int i = 0; i < 9; i++) if (i != selected && empty[i]) { destination = i; break; }
        // With no other empty hotbar slot, the next slot is used, wrapping from 8 to 0.
        if (destination < 0) destination = (selected + 1) % 9;
        return new Plan(Kind.INVENTORY, source, destination);
    }

    private MeleeReturnPolicy() {}
}
