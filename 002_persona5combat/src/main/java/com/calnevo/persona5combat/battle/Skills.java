package com.calnevo.persona5combat.battle;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The skill registry. */
public final class Skills {

    /**
     * LinkedHashMap keeps registration order, so all() lists skills in the order they are
     * declared. Reusing an id replaces the earlier entry.
     */
    private static final Map<String, Skill> ALL = new LinkedHashMap<>();

    /** Level thresholds for Persona skill unlocks. */
    public static final int[] PERSONA_UNLOCK = {0, 5, 10, 18, 26, 35};

    /**
     * Returns the skill so it can be stored in a constant while it is registered.
     */
    private static Skill reg(Skill s) { ALL.put(s.id(), s); return s; }

    private static Skill phys(String id, Skill.Target t, Skill.Style st, double p, int min, int max, int hp, int lvl, double crit) {
        // All weapon skills cost HP and have accuracy 0.95. The min and max values are the number
        // of hits.
        return reg(new Skill(id, Element.PHYS, t, st, Skill.Effect.DAMAGE, p, min, max, Skill.CostType.HP, hp, lvl, crit, 0.95));
    }
    private static Skill gun(String id, Skill.Target t, double p, int min, int max, int hp, int lvl, double crit) {
        // Gun skills always have the SHOT style and a lower accuracy of 0.92.
        return reg(new Skill(id, Element.GUN, t, Skill.Style.SHOT, Skill.Effect.DAMAGE, p, min, max, Skill.CostType.HP, hp, lvl, crit, 0.92));
    }
    private static Skill magic(String id, Element e, Skill.Target t, double p, int sp) {
        // Magic always hits once, costs SP, has no level gate and no crit bonus.
        return reg(new Skill(id, e, t, Skill.Style.MAGIC, Skill.Effect.DAMAGE, p, 1, 1, Skill.CostType.SP, sp, 0, 0, 0.97));
    }
    private static Skill support(String id, Element e, Skill.Target t, Skill.Effect ef, double p, int sp) {
        // Support skills never miss.
        return reg(new Skill(id, e, t, Skill.Style.SUPPORT, ef, p, 1, 1, Skill.CostType.SP, sp, 0, 0, 1.0));
    }

    // ── Basic attacks ───────────────────────────────────────────────────────
    public static final Skill ATTACK = reg(new Skill("attack", Element.PHYS, Skill.Target.ONE_ENEMY, Skill.Style.SLASH, Skill.Effect.DAMAGE, 1.0, 1, 1, Skill.CostType.NONE, 0, 0, 0, 0.97));
    /**
     * This is the only basic attack with a crit bonus.
     */
    public static final Skill SHOOT = reg(new Skill("shoot", Element.GUN, Skill.Target.ONE_ENEMY, Skill.Style.SHOT, Skill.Effect.DAMAGE, 1.0, 1, 1, Skill.CostType.NONE, 0, 0, 0.03, 0.92));
    public static final Skill ALL_OUT = reg(new Skill("all_out_attack", Element.ALMIGHTY, Skill.Target.ALL_ENEMIES, Skill.Style.SLASH, Skill.Effect.DAMAGE, 1.0, 1, 1, Skill.CostType.NONE, 0, 0, 0, 1.0));
    /**
     * Costs nothing and hits all enemies with the highest basic power here.
     */
    public static final Skill SELF_DESTRUCT = reg(new Skill("self_destruct", Element.ALMIGHTY, Skill.Target.ALL_ENEMIES, Skill.Style.MAGIC, Skill.Effect.DAMAGE, 2.6, 1, 1, Skill.CostType.NONE, 0, 0, 0, 1.0));

    // ── Weapon skill tiers ──────────────────────────────────────────────────
    static {
        // tier 0
        phys("lunge", Skill.Target.ONE_ENEMY, Skill.Style.STAB, 1.4, 1, 1, 6, 0, 0.05);
        // The numbers after the style are power, min hits, max hits, HP cost, minimum level and
        // crit bonus.
        phys("cleave", Skill.Target.ONE_ENEMY, Skill.Style.SLASH, 1.4, 1, 1, 6, 0, 0.05);
        // Hits a random number of times from 1 to 3 at low power per hit.
        phys("kill_rush", Skill.Target.ONE_ENEMY, Skill.Style.STAB, 0.6, 1, 3, 8, 0, 0.05);
        phys("double_fangs", Skill.Target.ONE_ENEMY, Skill.Style.SLASH, 0.85, 2, 2, 8, 0, 0.05);
        phys("giant_slice", Skill.Target.ONE_ENEMY, Skill.Style.SMASH, 1.8, 1, 1, 9, 0, 0.05);
        // tier 5
        phys("rampage", Skill.Target.ALL_ENEMIES, Skill.Style.SLASH, 0.6, 1, 3, 12, 5, 0.05);
        phys("swift_strike", Skill.Target.ALL_ENEMIES, Skill.Style.STAB, 0.6, 1, 3, 12, 5, 0.05);
        // tier 8
        phys("rising_slash", Skill.Target.ONE_ENEMY, Skill.Style.SLASH, 2.0, 1, 1, 10, 8, 0.1);
        // tier 12
        phys("vajra_blast", Skill.Target.ALL_ENEMIES, Skill.Style.SMASH, 1.1, 1, 1, 14, 12, 0.05);
        // tier 15
        phys("cross_slash", Skill.Target.ONE_ENEMY, Skill.Style.SLASH, 1.5, 2, 2, 14, 15, 0.1);
        // tier 18
        phys("tempest_slash", Skill.Target.ONE_ENEMY, Skill.Style.SLASH, 0.8, 3, 5, 16, 18, 0.1);
        // The minimum level (20) differs from the tier heading it is listed under.
        phys("myriad_slashes", Skill.Target.ONE_ENEMY, Skill.Style.SLASH, 1.1, 2, 3, 15, 20, 0.1);
        phys("megaton_raid", Skill.Target.ONE_ENEMY, Skill.Style.SMASH, 3.0, 1, 1, 18, 20, 0.15);
        phys("deathbound", Skill.Target.ALL_ENEMIES, Skill.Style.SMASH, 1.5, 1, 1, 18, 22, 0.05);
        // tier 25
        phys("brave_blade", Skill.Target.ONE_ENEMY, Skill.Style.SLASH, 3.0, 1, 1, 18, 25, 0.1);
        // tier 30
        phys("hassou_tobi", Skill.Target.ALL_ENEMIES, Skill.Style.SLASH, 0.35, 6, 8, 22, 30, 0.05);
        // The minimum level (32) differs from the tier heading it is listed under.
        phys("vorpal_blade", Skill.Target.ALL_ENEMIES, Skill.Style.STAB, 2.0, 1, 1, 22, 32, 0.05);
        // tier 40
        phys("gigantomachia", Skill.Target.ALL_ENEMIES, Skill.Style.SMASH, 2.6, 1, 1, 25, 40, 0.05);
        // The minimum level (45) differs from the tier heading it is listed under.
        phys("god_hand", Skill.Target.ONE_ENEMY, Skill.Style.SMASH, 4.0, 1, 1, 25, 45, 0.1);

        // ── Gunslinger ─────────────────────────────────────────────────────
        gun("snap", Skill.Target.ONE_ENEMY, 1.4, 1, 1, 6, 0, 0.1);
        gun("double_shot", Skill.Target.ONE_ENEMY, 0.9, 2, 2, 8, 0, 0.1);
        // Always hits 3 times against all enemies.
        gun("triple_down", Skill.Target.ALL_ENEMIES, 0.6, 3, 3, 15, 12, 0.1);
        gun("one_shot_kill", Skill.Target.ONE_ENEMY, 3.0, 1, 1, 18, 25, 0.3);
        gun("riot_gun", Skill.Target.ALL_ENEMIES, 2.0, 1, 1, 22, 30, 0.1);

        // ── Magic ladder: 8 elements × 5 strengths ─────────────────────────
        String[][] names = {
                {"FIRE", "agi", "maragi", "agilao", "maragion", "agidyne"},
                {"ICE", "bufu", "mabufu", "bufula", "mabufula", "bufudyne"},
                {"ELEC", "zio", "mazio", "zionga", "mazionga", "ziodyne"},
                {"WIND", "garu", "magaru", "garula", "magarula", "garudyne"},
                {"PSY", "psi", "mapsi", "psio", "mapsio", "psiodyne"},
                {"NUKE", "frei", "mafrei", "freila", "mafreila", "freidyne"},
                {"BLESS", "kouha", "makouha", "kouga", "makouga", "kougaon"},
                {"CURSE", "eiha", "maeiha", "eiga", "maeiga", "eigaon"}
        };
        // Each row is an element name followed by five skill ids in fixed order: single-target
        // weak, all-target weak, single-target medium, all-target medium, single-target strong.
        for (String[] n : names) {
            // valueOf throws during class loading if an element name here does not match the enum.
            Element e = Element.valueOf(n[0]);
            magic(n[1], e, Skill.Target.ONE_ENEMY, 1.0, 4);
            // All-target versions cost more SP for less power per target than the matching
            // single-target skill.
            magic(n[2], e, Skill.Target.ALL_ENEMIES, 0.8, 10);
            magic(n[3], e, Skill.Target.ONE_ENEMY, 1.7, 8);
            magic(n[4], e, Skill.Target.ALL_ENEMIES, 1.35, 16);
            magic(n[5], e, Skill.Target.ONE_ENEMY, 2.6, 12);
        }
        magic("megido", Element.ALMIGHTY, Skill.Target.ALL_ENEMIES, 1.5, 22);

        // ── Elemental arts ─────────────────────────────────────────────────
        for (Element e : new Element[]{Element.FIRE, Element.ICE, Element.ELEC, Element.WIND,
                Element.PSY, Element.NUKE, Element.BLESS, Element.CURSE}) {
            // Builds ids such as art_fire. These are SP-cost slashes that can crit.
            reg(new Skill("art_" + e.name().toLowerCase(), e, Skill.Target.ONE_ENEMY, Skill.Style.SLASH,
                    Skill.Effect.DAMAGE, 1.9, 1, 1, Skill.CostType.SP, 6, 0, 0.05, 0.97));
        }

        // ── Healing ────────────────────────────────────────────────────────
        support("dia", Element.HEAL, Skill.Target.ONE_ALLY, Skill.Effect.HEAL, 0.30, 3);
        // Heal power is a fraction, e.g. 0.25 for this all-ally heal.
        support("media", Element.HEAL, Skill.Target.ALL_ALLIES, Skill.Effect.HEAL, 0.25, 8);
        support("diarama", Element.HEAL, Skill.Target.ONE_ALLY, Skill.Effect.HEAL, 0.60, 8);

        // ── Buffs / debuffs / charge ───────────────────────────────────────
        support("tarukaja", Element.SUPPORT, Skill.Target.ALL_ALLIES, Skill.Effect.ATK_UP, 0, 10);
        support("rakukaja", Element.SUPPORT, Skill.Target.ALL_ALLIES, Skill.Effect.DEF_UP, 0, 10);
        support("tarunda", Element.SUPPORT, Skill.Target.ALL_ENEMIES, Skill.Effect.ATK_DOWN, 0, 10);
        support("rakunda", Element.SUPPORT, Skill.Target.ALL_ENEMIES, Skill.Effect.DEF_DOWN, 0, 10);
        support("charge", Element.SUPPORT, Skill.Target.SELF, Skill.Effect.CHARGE, 0, 8);
    }

    /**
     * Returns null for an unknown id.
     */
    public static Skill get(String id) { return ALL.get(id); }
    public static Collection<Skill> all() { return ALL.values(); }

    /** Weapon skill ids granted by a weapon kind. */
    public static List<String> weaponSkills(WeaponKind k) {
        // The switch covers every kind, so adding a WeaponKind without a case here will not
        // compile. Each id must be registered above, or get() returns null for it.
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
            // Trident also grants ELEC magic, not only weapon skills.
            case TRIDENT -> List.of("lunge", "swift_strike", "zio", "vorpal_blade", "mazionga");
            case SCYTHE -> List.of("cleave", "rampage", "deathbound", "hassou_tobi");
            case STAFF -> List.of("lunge", "charge", "megido");
            case TWINBLADE -> List.of("double_fangs", "swift_strike", "cross_slash", "hassou_tobi");
            case CHAKRAM -> List.of("kill_rush", "swift_strike", "rampage", "vorpal_blade");
            case BOW -> List.of("snap", "triple_down", "one_shot_kill");
            case CROSSBOW -> List.of("double_shot", "riot_gun", "one_shot_kill");
            // Unarmed players still get one weapon skill.
            case NONE -> List.of("lunge");
        };
    }

    private Skills() {}
}
