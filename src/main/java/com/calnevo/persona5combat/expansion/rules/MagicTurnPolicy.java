/*
 * Links Iron's Spellbooks casts to turn battles. It matches a damage id to the spell cast, decides
 * readiness, caps spell rank by Persona level, and gates hostile hits.
 */
package com.calnevo.persona5combat.expansion.rules;

public final class MagicTurnPolicy {
    public static boolean matches(String cast, String damage) {
        if (cast.equals(damage)) return true;
        // Maps casts whose damage arrives under another spell's id to that expected id.
        String expected = switch (cast) {
            case "irons_spellbooks:acupuncture" -> "blood_needles";
            case "irons_spellbooks:flaming_barrage" -> "blaze_storm";
            case "irons_spellbooks:fang_swirl", "irons_spellbooks:fang_ward" -> "fang_strike";
            case "irons_spellbooks:gravity_fissure" -> "black_hole";
            case "irons_spellbooks:frost_step" -> "icicle";
            default -> "";
        };
        // The empty default means an unmapped cast matches only its own id.
        return !expected.isEmpty() && damage.equals("irons_spellbooks:" + expected);
    }

    public static boolean ready(boolean active, boolean casting,
            boolean pending, boolean nativeAllowed) {
        return active && !casting && !pending && nativeAllowed;
    }

    public static int rank(int persona, int step, int equipped, int nativeMax) {
        // Persona level is first clamped to 1..MAX_LEVEL. With step 5, level 12 gives 1 + 11/5 =
        // 3. That is then capped by the equipped rank and the native maximum, and the result is
        // never below 1.
        int byPersona = 1 + (Math.max(1, Math.min(PersonaXp.MAX_LEVEL, persona)) - 1) / Math.max(1, step);
        return Math.max(1, Math.min(byPersona,
                Math.min(Math.max(1, equipped), Math.max(1, nativeMax))));
    }

    public static boolean hostile(boolean sameBattle, boolean ownerActive, boolean targetActive,
            int ownerSide, int targetSide, boolean authorized, boolean matching,
            boolean beforeCastFinishes, float damage) {
        return sameBattle && ownerActive && targetActive && ownerSide != targetSide
                && authorized && matching && beforeCastFinishes
                && Float.isFinite(damage) && damage > 0;
    }

    private MagicTurnPolicy() {}
}
