package com.calnevo.persona5combat.expansion.rules;

import com.calnevo.persona5combat.battle.Battle;

/** Decides whether battle input is locked for a player. */
public final class TurnInputPolicy {
    public static boolean locked(boolean inBattle, boolean myTurn, int state) {
        // Outside battle input is never locked; in battle only states 1 and 4 on the player's own
        // turn allow input.
        return inBattle && (!myTurn || (state != Battle.ST_WAIT && state != Battle.ST_ALLOUT));
    }

    private TurnInputPolicy() {
    }
}
