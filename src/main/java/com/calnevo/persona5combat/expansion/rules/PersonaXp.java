/*
 * Maps total XP to a level from 1 to 99 on the curve threshold(l) = 50·l·(l−1). Each level l
 * therefore spans 100·l XP, and the cap is 485100. Every method clamps its input into that range
 * first.
 */
package com.calnevo.persona5combat.expansion.rules;

/** Pure XP curve. */
public final class PersonaXp {
    public static final int MAX_LEVEL = 99;

    public static int threshold(int level) {
        int l = Math.max(1, Math.min(MAX_LEVEL, level));
        return 50 * l * (l - 1);
    }

    public static int clamp(int xp) {
        return Math.max(0, Math.min(threshold(MAX_LEVEL), xp));
    }

    public static int level(int xp) {
        int safe = clamp(xp), l = 1;
        while (l < MAX_LEVEL && safe >= threshold(l + 1)) l++;
        return l;
    }

    public static int add(int xp, int amount) {
        return (int) Math.min(threshold(MAX_LEVEL), (long) clamp(xp) + Math.max(0, amount));
    }

    public static int needed(int xp) {
        int l = level(xp);
        return l == MAX_LEVEL ? 0 : threshold(l + 1) - clamp(xp);
    }

    public static float fraction(int xp) {
        int l = level(xp);
        // For 150 XP the level is 2, which spans 100 to 300, so fraction is 50/200 = 0.25 and
        // needed is 150.
        return l == MAX_LEVEL ? 1.0F : (float) (clamp(xp) - threshold(l)) / (100 * l);
    }

    private PersonaXp() {}
}
