/*
 * Splits battle skill entries into two tabs by their source value, keeping the list order.
 */
package com.calnevo.persona5combat.expansion.client;

import com.calnevo.persona5combat.network.Payloads;

import java.util.List;

public final class BattleSkillTabs {
    public static List<Payloads.SkillEntry> entries(List<Payloads.SkillEntry> all, boolean attack) {
        // Source 2 goes only to the non-attack tab; every other source goes to the attack tab.
        return all.stream().filter(entry -> attack ? entry.source() != 2
                : entry.source() == 2).toList();
    }

    private BattleSkillTabs() {
    }
}
