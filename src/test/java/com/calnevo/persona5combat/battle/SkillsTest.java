/*
 * Checks that every id a WeaponKind grants resolves in Skills. It also checks that mob abilities
 * built from profiles copy their base skill's effect or power and cost nothing.
 */
package com.calnevo.persona5combat.battle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

class SkillsTest {
    @Test
    void everyWeaponSkillAndMobAbilityIsRegistered() {
        for (WeaponKind kind : WeaponKind.values())
            for (String id : Skills.weaponSkills(kind)) assertNotNull(Skills.get(id), kind + " grants unknown " + id);
        // mob abilities are built from mob_profiles.json on top of the built-in skills, cost-free
        Skill heal = Skills.get("mob_witch_1");
        // The witch's first ability is checked against media's effect, and the blaze's against
        // agilao's power.
        assertEquals(Skills.get("media").effect(), heal.effect());
        assertEquals(Skill.CostType.NONE, heal.costType());
        assertEquals(Skills.get("agilao").power(), Skills.get("mob_blaze_1").power());
    }
}
