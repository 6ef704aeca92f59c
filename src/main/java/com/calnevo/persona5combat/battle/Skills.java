/*
 * Builds a static catalogue of every built-in Skill, keyed by id in registration order, and maps
 * each WeaponKind to the skill ids that weapon grants. Static field initializers and static blocks
 * run top to bottom when the class first loads, each one adding entries through reg. The four
 * factories fix each group's element, style, cost type and final constructor argument, so the
 * tables below only list the values that vary. Lookups check the built-in map first and hand
 * unknown ids to OptionalCombat.ironSkill.
 */
package com.calnevo.persona5combat.battle;

import com.calnevo.persona5combat.expansion.integration.OptionalCombat;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Static skill catalogue + unlock table. Thresholds are tuning data. */
public final class Skills {

    /**
     * Declared before every other static member because initializers run in textual order; if it
     * were moved below ATTACK, reg would hit a null map and class loading would fail.
     */
    private static final Map<String, Skill> ALL = new LinkedHashMap<>();
    /**
     * Returns its argument so the public constants can be assigned and registered in one
     * expression. A repeated id replaces the earlier Skill but keeps that id's original position
     * in iteration order.
     */
    private static Skill reg(Skill s) { ALL.put(s.id(), s); return s; }

    // ---- skill factories ----
    private static Skill phys(String id, Skill.Target t, Skill.Style st, double p, int min, int max,
                              int hp, int lvl, double crit) {
        // Physical skills always spend the hp argument as an HP cost and pass crit and lvl through
        // unchanged.
        return reg(new Skill(id, Element.PHYS, t, st, Skill.Effect.DAMAGE, p, min, max,
                Skill.CostType.HP, hp, lvl, crit, 0.95));
    }
    private static Skill gun(String id, Skill.Target t, double p, int min, int max,
                             int hp, int lvl, double crit) {
        return reg(new Skill(id, Element.GUN, t, Skill.Style.SHOT, Skill.Effect.DAMAGE, p, min, max,
                Skill.CostType.HP, hp, lvl, crit, 0.92));
    }
    /**
     * Magic has no per-call crit, lvl or min/max: those are fixed at 0.0, 0 and 1/1, and the cost
     * is paid in SP.
     */
    private static Skill magic(String id, Element e, Skill.Target t, double p, int sp) {
        return reg(new Skill(id, e, t, Skill.Style.MAGIC, Skill.Effect.DAMAGE, p, 1, 1,
                Skill.CostType.SP, sp, 0, 0.0, 0.97));
    }
    private static Skill support(String id, Element e, Skill.Target t, Skill.Effect ef, double p, int sp) {
        return reg(new Skill(id, e, t, Skill.Style.SUPPORT, ef, p, 1, 1, Skill.CostType.SP, sp, 0, 0.0, 1.0));
    }

    // ---- built-in basics (Persona-style) ----
    public static final Skill ATTACK = reg(new Skill("attack", Element.PHYS, Skill.Target.ONE_ENEMY, Skill.Style.SLASH,
            Skill.Effect.DAMAGE, 1.0, 1, 1, Skill.CostType.NONE, 0, 0, 0.0, 0.97));
    public static final Skill SHOOT = reg(new Skill("shoot", Element.GUN, Skill.Target.ONE_ENEMY, Skill.Style.SHOT,
            Skill.Effect.DAMAGE, 1.0, 1, 1, Skill.CostType.NONE, 0, 0, 0.03, 0.92));
    /** All-enemy almighty assault. */
    public static final Skill ALL_OUT = reg(new Skill("all_out_attack", Element.ALMIGHTY, Skill.Target.ALL_ENEMIES,
            Skill.Style.SLASH, Skill.Effect.DAMAGE, 1.0, 1, 1, Skill.CostType.NONE, 0, 0, 0.0, 1.0));
    /** All-enemy almighty blast. */
    public static final Skill SELF_DESTRUCT = reg(new Skill("self_destruct", Element.ALMIGHTY, Skill.Target.ALL_ENEMIES,
            Skill.Style.MAGIC, Skill.Effect.DAMAGE, 2.6, 1, 1, Skill.CostType.NONE, 0, 0, 0.0, 1.0));

    // ---- physical (melee) ladder ----
    static {
        // Each row passes power, min, max, HP cost, lvl and crit. The lvl values rise down the
        // ladder, from 0 for lunge to 45 for god_hand.
        phys("lunge", Skill.Target.ONE_ENEMY, Skill.Style.STAB, 1.4, 1, 1, 6, 0, 0.05);
        phys("cleave", Skill.Target.ONE_ENEMY, Skill.Style.SLASH, 1.4, 1, 1, 6, 0, 0.05);
        // Unlike its neighbours, min and max differ here (1 and 3), and the lower power of 0.6
        // goes with that range.
        phys("kill_rush", Skill.Target.ONE_ENEMY, Skill.Style.STAB, 0.6, 1, 3, 8, 0, 0.05);
        phys("double_fangs", Skill.Target.ONE_ENEMY, Skill.Style.SLASH, 0.85, 2, 2, 8, 0, 0.05);
        phys("giant_slice", Skill.Target.ONE_ENEMY, Skill.Style.SMASH, 1.8, 1, 1, 9, 0, 0.05);

        phys("rampage", Skill.Target.ALL_ENEMIES, Skill.Style.SLASH, 0.6, 1, 3, 12, 5, 0.05);
        phys("swift_strike", Skill.Target.ALL_ENEMIES, Skill.Style.STAB, 0.6, 1, 3, 12, 5, 0.05);
        phys("rising_slash", Skill.Target.ONE_ENEMY, Skill.Style.SLASH, 2.0, 1, 1, 10, 8, 0.10);
        phys("vajra_blast", Skill.Target.ALL_ENEMIES, Skill.Style.SMASH, 1.1, 1, 1, 14, 12, 0.05);

        phys("cross_slash", Skill.Target.ONE_ENEMY, Skill.Style.SLASH, 1.5, 2, 2, 14, 15, 0.10);
        phys("tempest_slash", Skill.Target.ONE_ENEMY, Skill.Style.SLASH, 0.8, 3, 5, 16, 18, 0.10);

        phys("myriad_slashes", Skill.Target.ONE_ENEMY, Skill.Style.SLASH, 1.1, 2, 3, 15, 20, 0.10);
        phys("megaton_raid", Skill.Target.ONE_ENEMY, Skill.Style.SMASH, 3.0, 1, 1, 18, 20, 0.15);
        phys("deathbound", Skill.Target.ALL_ENEMIES, Skill.Style.SMASH, 1.5, 1, 1, 18, 22, 0.05);
        phys("brave_blade", Skill.Target.ONE_ENEMY, Skill.Style.SLASH, 3.0, 1, 1, 18, 25, 0.10);
        phys("hassou_tobi", Skill.Target.ALL_ENEMIES, Skill.Style.SLASH, 0.35, 6, 8, 22, 30, 0.05);
        phys("vorpal_blade", Skill.Target.ALL_ENEMIES, Skill.Style.STAB, 2.0, 1, 1, 22, 32, 0.05);
        phys("gigantomachia", Skill.Target.ALL_ENEMIES, Skill.Style.SMASH, 2.6, 1, 1, 25, 40, 0.05);
        phys("god_hand", Skill.Target.ONE_ENEMY, Skill.Style.SMASH, 4.0, 1, 1, 25, 45, 0.10);
    }

    // ---- gun ladder ----
    static {
        gun("snap", Skill.Target.ONE_ENEMY, 1.4, 1, 1, 6, 0, 0.10);
        gun("double_shot", Skill.Target.ONE_ENEMY, 0.9, 2, 2, 8, 0, 0.10);
        gun("triple_down", Skill.Target.ALL_ENEMIES, 0.6, 3, 3, 15, 12, 0.10);
        // At 0.30, this passes the largest crit value of any skill in the catalogue.
        gun("one_shot_kill", Skill.Target.ONE_ENEMY, 3.0, 1, 1, 18, 25, 0.30);
        gun("riot_gun", Skill.Target.ALL_ENEMIES, 2.0, 1, 1, 22, 30, 0.10);
    }

    // ---- magic ladders per element: single, AoE, strong single, strong AoE, strongest single ----
    static {
        // Each row is an Element constant name followed by five ids in the order set by the
        // comment above. For example, the FIRE row gives agi (one enemy, power 1.0, 4 SP) through
        // agidyne (one enemy, power 2.6, 12 SP). Eight rows yield 40 skills.
        String[][] series = {
                {"FIRE", "agi", "maragi", "agilao", "maragion", "agidyne"},
                {"ICE", "bufu", "mabufu", "bufula", "mabufula", "bufudyne"},
                {"ELEC", "zio", "mazio", "zionga", "mazionga", "ziodyne"},
                {"WIND", "garu", "magaru", "garula", "magarula", "garudyne"},
                {"PSY", "psi", "mapsi", "psio", "mapsio", "psiodyne"},
                {"NUKE", "frei", "mafrei", "freila", "mafreila", "freidyne"},
                {"BLESS", "kouha", "makouha", "kouga", "makouga", "kougaon"},
                {"CURSE", "eiha", "maeiha", "eiga", "maeiga", "eigaon"}};
        for (String[] s : series) {
            // valueOf throws IllegalArgumentException for a name with no matching constant, and
            // inside a static block that failure aborts loading of the whole class.
            Element e = Element.valueOf(s[0]);
            magic(s[1], e, Skill.Target.ONE_ENEMY, 1.0, 4);
            magic(s[2], e, Skill.Target.ALL_ENEMIES, 0.8, 10);
            magic(s[3], e, Skill.Target.ONE_ENEMY, 1.7, 8);
            magic(s[4], e, Skill.Target.ALL_ENEMIES, 1.35, 16);
            magic(s[5], e, Skill.Target.ONE_ENEMY, 2.6, 12);
        }
        // Megido (Almighty, all)
        magic("megido", Element.ALMIGHTY, Skill.Target.ALL_ENEMIES, 1.5, 22);
    }

    // ---- elemental weapon arts (SP cost, slash style) ----
    static {
        for (Element e : new Element[] {Element.FIRE, Element.ICE, Element.ELEC, Element.WIND,
                Element.PSY, Element.NUKE, Element.BLESS, Element.CURSE}) {
            // Ids become "art_" plus the lowercased element name, so FIRE gives "art_fire".
            // Locale.ROOT keeps the lowercasing independent of the default locale.
            reg(new Skill("art_" + e.name().toLowerCase(Locale.ROOT), e, Skill.Target.ONE_ENEMY, Skill.Style.SLASH,
                    Skill.Effect.DAMAGE, 1.9, 1, 1, Skill.CostType.SP, 6, 0, 0.05, 0.97));
        }
    }

    // ---- support / heal ----
    static {
        // For heal skills p is a fractional value (0.30, 0.25, 0.60). The buff and debuff entries
        // pass 0 and are told apart by their Effect.
        support("dia", Element.HEAL, Skill.Target.ONE_ALLY, Skill.Effect.HEAL, 0.30, 3);
        support("media", Element.HEAL, Skill.Target.ALL_ALLIES, Skill.Effect.HEAL, 0.25, 8);
        support("diarama", Element.HEAL, Skill.Target.ONE_ALLY, Skill.Effect.HEAL, 0.60, 8);
        support("tarukaja", Element.SUPPORT, Skill.Target.ALL_ALLIES, Skill.Effect.ATK_UP, 0, 10);
        support("rakukaja", Element.SUPPORT, Skill.Target.ALL_ALLIES, Skill.Effect.DEF_UP, 0, 10);
        support("tarunda", Element.SUPPORT, Skill.Target.ALL_ENEMIES, Skill.Effect.ATK_DOWN, 0, 10);
        support("rakunda", Element.SUPPORT, Skill.Target.ALL_ENEMIES, Skill.Effect.DEF_DOWN, 0, 10);
        support("charge", Element.SUPPORT, Skill.Target.SELF, Skill.Effect.CHARGE, 0, 8);
    }

    // ---- cost-free basics, zero-power placeholder, then mob skills ----
    static {
        reg(new Skill("ef_normal", Element.PHYS, Skill.Target.ONE_ENEMY,
                Skill.Style.SLASH, Skill.Effect.DAMAGE, 1.0, 1, 1, Skill.CostType.NONE, 0, 0, 0.03, 0.97));
        reg(new Skill("ef_charged", Element.PHYS, Skill.Target.ONE_ENEMY,
                Skill.Style.SMASH, Skill.Effect.DAMAGE, 2.1, 1, 1, Skill.CostType.NONE, 0, 0, 0.08, 0.97));
        reg(new Skill("ss_active", Element.ALMIGHTY, Skill.Target.ONE_ENEMY,
                Skill.Style.MAGIC, Skill.Effect.DAMAGE, 0.0, 1, 1, Skill.CostType.NONE, 0, 0, 0.0, 1.0));
        // Runs after every built-in skill is registered and receives the shared map itself, so
        // anything it puts is visible through get and all.
        MobSkills.registerAll(ALL);
    }

    /** Persona skill unlock table (level thresholds). */
    public static final int[] PERSONA_UNLOCK = {0, 5, 10, 18, 26, 35};

    /** Skills granted by the equipped weapon kind. */
    public static List<String> weaponSkills(WeaponKind k) {
        // As a switch expression over an enum with no default, it must cover every constant.
        // Adding a WeaponKind without a case is a compile error, and a null kind throws
        // NullPointerException. Some ids, such as zio, mazionga, charge and megido, come from the
        // magic and support blocks rather than the melee ladder.
        return switch (k) {
            case SWORD -> List.of("cleave", "rampage", "rising_slash", "cross_slash", "brave_blade");
            case KATANA -> List.of("cleave", "double_fangs", "tempest_slash", "myriad_slashes", "hassou_tobi");
            case RAPIER -> List.of("lunge", "kill_rush", "swift_strike", "myriad_slashes", "vorpal_blade");
            case DAGGER -> List.of("double_fangs", "kill_rush", "rampage", "myriad_slashes", "hassou_tobi");
            case GREATSWORD -> List.of("giant_slice", "rising_slash", "deathbound", "brave_blade", "gigantomachia");
            case AXE -> List.of("giant_slice", "kill_rush", "vajra_blast", "megaton_raid", "deathbound");
            case HAMMER -> List.of("giant_slice", "vajra_blast", "megaton_raid", "deathbound", "god_hand");
            case MACE -> List.of("giant_slice", "megaton_raid", "vajra_blast", "gigantomachia", "god_hand");
            case SPEAR -> List.of("lunge", "swift_strike", "cross_slash", "vorpal_blade");
            case TRIDENT -> List.of("lunge", "swift_strike", "zio", "vorpal_blade", "mazionga");
            case SCYTHE -> List.of("cleave", "rampage", "deathbound", "hassou_tobi");
            case STAFF -> List.of("lunge", "charge", "megido");
            case TWINBLADE -> List.of("double_fangs", "swift_strike", "cross_slash", "hassou_tobi");
            case CHAKRAM -> List.of("kill_rush", "swift_strike", "rampage", "vorpal_blade");
            case BOW -> List.of("snap", "triple_down", "one_shot_kill");
            case CROSSBOW -> List.of("double_shot", "riot_gun", "one_shot_kill");
            // firearms grant no weapon skills here
            case PISTOL, MAGNUM, SMG, RIFLE, LMG, SHOTGUN, SNIPER, HEAVY_GUN,
                 FLAMETHROWER, SHOCK_GUN, PLASMA_GUN, LASER_GUN, SPECIAL_GUN -> List.of();
            // Even with no weapon equipped, a kind still gets one skill, unlike the firearms
            // above, which get an empty list.
            case NONE -> List.of("lunge");
        };
    }

    /**
     * Built-in ids win over add-on skills with the same id, because the map is checked first. A
     * null id finds nothing in the LinkedHashMap and is passed to the fallback.
     */
    public static Skill get(String id) {
        Skill s = ALL.get(id);
        if (s != null) return s;
        // fall back to add-on skills
        return OptionalCombat.ironSkill(id);
    }

    /**
     * Returns a live view backed by the catalogue rather than a copy. It iterates in registration
     * order, and removing through it removes the skill from the catalogue.
     */
    public static Collection<Skill> all() {
        return ALL.values();
    }

    private Skills() {}
}
