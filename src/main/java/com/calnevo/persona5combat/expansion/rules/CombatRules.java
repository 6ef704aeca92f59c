/*
 * Builds a NeoForge config spec with per-Persona allow-lists for melee weapon kinds, Iron's
 * Spellbooks schools and firearm kinds. It also holds the switch cost, boss, magic-rank and
 * summon-damage settings. The static block fills the three defaults maps first, then defines one
 * list entry per key under its own pushed section, so each id in a defaults map gets a matching
 * config value. Callers read live values through schools, schoolAllowed and allowed, and an id
 * with no entry yields an empty list.
 */
package com.calnevo.persona5combat.expansion.rules;

import com.calnevo.persona5combat.battle.WeaponKind;
import com.calnevo.persona5combat.expansion.integration.OptionalCombat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class CombatRules {
    /**
     * Default weapon kinds per Persona id; LinkedHashMap order fixes the order entries appear in
     * the weaponsByPersona section.
     */
    public static final Map<String, List<String>> DEFAULTS = new LinkedHashMap<>();
    /**
     * Live config values keyed by the DEFAULTS ids; they are filled only in the static block.
     */
    public static final Map<String, ModConfigSpec.ConfigValue<List<? extends String>>> WEAPONS = new LinkedHashMap<>();
    public static final Map<String, List<String>> SCHOOL_DEFAULTS = new LinkedHashMap<>();
    /**
     * Same keys as SCHOOL_DEFAULTS; schools reads from here.
     */
    public static final Map<String, ModConfigSpec.ConfigValue<List<? extends String>>> SCHOOLS = new LinkedHashMap<>();
    public static final Map<String, List<String>> FIREARM_DEFAULTS = new LinkedHashMap<>();
    /**
     * Same keys as FIREARM_DEFAULTS; allowed consults these only when a gun integration is
     * present.
     */
    public static final Map<String, ModConfigSpec.ConfigValue<List<? extends String>>> FIREARMS = new LinkedHashMap<>();
    public static final ModConfigSpec.BooleanValue MAGIC_ROLES;
    public static final ModConfigSpec.IntValue MAGIC_LEVEL_STEP;
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.BooleanValue CLASS_WEAPONS;
    public static final ModConfigSpec.BooleanValue BOSSES;
    public static final ModConfigSpec.IntValue SWITCH_COST;
    public static final ModConfigSpec.DoubleValue SUMMON_HIT;
    public static final ModConfigSpec.DoubleValue SUMMON_ROUND_BUDGET;

    static {
        DEFAULTS.put("arsene", List.of("DAGGER", "SWORD", "CROSSBOW"));
        DEFAULTS.put("zorro", List.of("DAGGER", "CHAKRAM", "TWINBLADE"));
        DEFAULTS.put("captain_kidd", List.of("HAMMER", "MACE", "GREATSWORD"));
        DEFAULTS.put("carmen", List.of("SCYTHE", "STAFF", "TWINBLADE"));
        DEFAULTS.put("goemon", List.of("KATANA", "SPEAR", "TRIDENT"));
        DEFAULTS.put("johanna", List.of("MACE", "TWINBLADE", "CHAKRAM"));
        DEFAULTS.put("milady", List.of("AXE", "HAMMER", "GREATSWORD"));
        DEFAULTS.put("robin_hood", List.of("RAPIER", "SWORD", "BOW"));
        DEFAULTS.put("necronomicon", List.of("STAFF", "BOW", "CROSSBOW"));
        SCHOOL_DEFAULTS.put("arsene", List.of("irons_spellbooks:blood", "irons_spellbooks:eldritch"));
        SCHOOL_DEFAULTS.put("zorro", List.of("irons_spellbooks:nature", "irons_spellbooks:evocation"));
        SCHOOL_DEFAULTS.put("captain_kidd", List.of("irons_spellbooks:lightning"));
        SCHOOL_DEFAULTS.put("carmen", List.of("irons_spellbooks:fire"));
        SCHOOL_DEFAULTS.put("goemon", List.of("irons_spellbooks:ice"));
        SCHOOL_DEFAULTS.put("johanna", List.of("irons_spellbooks:lightning", "irons_spellbooks:evocation"));
        SCHOOL_DEFAULTS.put("milady", List.of("irons_spellbooks:ender", "irons_spellbooks:eldritch"));
        SCHOOL_DEFAULTS.put("robin_hood", List.of("irons_spellbooks:holy"));
        SCHOOL_DEFAULTS.put("necronomicon", List.of("irons_spellbooks:holy", "irons_spellbooks:ender"));
        FIREARM_DEFAULTS.put("arsene", List.of("PISTOL"));
        FIREARM_DEFAULTS.put("zorro", List.of("PISTOL", "SHOCK_GUN"));
        FIREARM_DEFAULTS.put("captain_kidd", List.of("SHOTGUN"));
        FIREARM_DEFAULTS.put("carmen", List.of("SMG", "FLAMETHROWER"));
        FIREARM_DEFAULTS.put("goemon", List.of("RIFLE", "SNIPER"));
        FIREARM_DEFAULTS.put("johanna", List.of("MAGNUM"));
        FIREARM_DEFAULTS.put("milady", List.of("HEAVY_GUN", "LMG"));
        FIREARM_DEFAULTS.put("robin_hood", List.of("PISTOL", "LASER_GUN"));
        FIREARM_DEFAULTS.put("necronomicon", List.of("PLASMA_GUN", "SHOCK_GUN", "SPECIAL_GUN"));
        // The scalar settings are defined before any push, so they sit at the root of the config,
        // ahead of the three list sections.
        var b = new ModConfigSpec.Builder();
        MAGIC_ROLES = b.define("restrictMagicByPersona", true);
        // For example, with the default step of 5, Persona level 12 allows rank 1 + 11/5 = 3 (see
        // MagicTurnPolicy.rank).
        MAGIC_LEVEL_STEP = b
                .comment("Maximum Iron spell rank is 1 + (Persona level - 1) / this value, also limited by the equipped spell and native maximum.")
                .defineInRange("ironSpellLevelStep", 5, 1, 99);
        SWITCH_COST = b
                .comment("Minecraft XP levels charged when changing to a different Persona; independent Persona XP is never spent.")
                .defineInRange("personaSwitchCostLevels", 3, 1, 1000);
        CLASS_WEAPONS = b.define("restrictWeaponsByPersona", true);
        BOSSES = b
                .comment("Enable turn battles with Warden, Wither, Ender Dragon and c:bosses. Overrides the old default-off boss switch; disable here to opt out.")
                .define("bossEncounters", true);
        SUMMON_HIT = b
                .comment("Raw HP per supporting creature hit, before normal defenses.")
                .defineInRange("summonHitDamage", 1.0, 0.1, 4.0);
        SUMMON_ROUND_BUDGET = b
                .comment("Shared raw-HP budget for all summons of one owner per battle round.")
                .defineInRange("summonDamagePerOwnerPerRound", 4.0, 0.1, 20.0);
        b.push("weaponsByPersona");
        // Each element is validated on its own: it must name a WeaponKind other than NONE. The
        // supplier gives the value for a newly added element.
        for (var e : DEFAULTS.entrySet()) WEAPONS.put(e.getKey(), b.defineListAllowEmpty(
                e.getKey(), e.getValue(), () -> "SWORD", v -> v instanceof String s && valid(s)));
        b.pop();
        b.push("schoolsByPersona");
        // School ids only need to parse as a ResourceLocation; whether such a school exists is not
        // checked here.
        for (var e : SCHOOL_DEFAULTS.entrySet()) SCHOOLS.put(e.getKey(), b.defineListAllowEmpty(
                e.getKey(), e.getValue(), () -> "irons_spellbooks:holy",
                v -> v instanceof String id && ResourceLocation.tryParse(id) != null));
        b.pop();
        b.push("firearmsByPersona");
        // valid(s) runs first, so the final valueOf only sees names already accepted and cannot
        // throw.
        for (var e : FIREARM_DEFAULTS.entrySet()) FIREARMS.put(e.getKey(), b.defineListAllowEmpty(
                e.getKey(), e.getValue(), () -> "PISTOL",
                v -> v instanceof String s && valid(s) && WeaponKind.valueOf(s).isFirearm()));
        b.pop();
        SPEC = b.build();
    }

    /**
     * Rejects unknown names, for which valueOf throws, and NONE. For example, "SWORD" passes,
     * while "sword" fails because valueOf is case-sensitive.
     */
    private static boolean valid(String s) {
        try {
            return WeaponKind.valueOf(s) != WeaponKind.NONE;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    public static List<? extends String> schools(String persona) {
        var value = SCHOOLS.get(persona);
        // An unknown Persona id gives an empty list, never null.
        return value == null ? List.of() : value.get();
    }

    public static boolean schoolAllowed(String persona, String school) {
        // With restrictMagicByPersona off, every school passes. Otherwise the id must match a
        // configured entry exactly, so a Persona without an entry allows none.
        return !MAGIC_ROLES.get() || schools(persona).contains(school);
    }

    @SuppressWarnings("unchecked")
    public static List<? extends String> allowed(String persona) {
        var value = WEAPONS.get(persona);
        var out = new ArrayList<String>();
        if (value != null) out.addAll(value.get());
        // Melee kinds come first, then firearm kinds are appended only when either gun integration
        // check returns true.
        if (OptionalCombat.guns() || OptionalCombat.tacz()) {
            var guns = FIREARMS.get(persona);
            if (guns != null) out.addAll(guns.get());
        }
        // Returned as an unmodifiable copy; duplicates across the two lists are kept.
        return List.copyOf(out);
    }

    private CombatRules() {}
}
