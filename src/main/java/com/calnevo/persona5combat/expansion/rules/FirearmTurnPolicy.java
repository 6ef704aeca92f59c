/*
 * Pure helpers for firearm hits in turn battles. They gate whether a hit counts as hostile, set
 * the shot count per fire mode, and compute damage as the base times eight modifiers.
 */
package com.calnevo.persona5combat.expansion.rules;

public final class FirearmTurnPolicy {
    public record Modifiers(double gun, double actor, double pvp, double attack,
            double defense, double charge, double affinity, double guard) {}

    /**
     * Every condition must hold: opposite sides, an authorized action, a battle that has not
     * ended, and finite positive damage.
     */
    public static boolean hostile(boolean sameBattle, boolean actorActive,
            boolean targetActive, int actorSide, int targetSide,
            boolean authorized, boolean ended, float resolvedDamage) {
        return sameBattle && actorActive && targetActive && actorSide != targetSide
                && authorized && !ended
                && Float.isFinite(resolvedDamage) && resolvedDamage > 0;
    }

    /**
     * Automatic fires 3 shots. Burst uses the weapon's burst clamped to 1..6, so 8 becomes 6 and 0
     * becomes 1. Any other mode fires once.
     */
    public static int shots(String mode, int nativeBurst) {
        return switch (mode) {
            case "automatic" -> 3;
            case "burst" -> Math.max(1, Math.min(6, nativeBurst));
            default -> 1;
        };
    }

    /**
     * Any non-finite or negative factor zeroes the result. For example, base 10 with gun 1.5,
     * guard 0.5 and the rest at 1 gives 7.5. A product that overflows caps at Float.MAX_VALUE.
     */
    public static float amount(float base, Modifiers m) {
        if (!Float.isFinite(base) || base <= 0) return 0;
        double value = base;
        for (double factor : new double[]{m.gun(), m.actor(), m.pvp(), m.attack(),
                m.defense(), m.charge(), m.affinity(), m.guard()}) {
            if (!Double.isFinite(factor) || factor < 0) return 0;
            value *= factor;
        }
        if (Double.isNaN(value)) return 0;
        return (float) Math.min(Float.MAX_VALUE, Math.max(0, value));
    }

    private FirearmTurnPolicy() {}
}
