/*
 * Grants requests only up to what remains of a per-round maximum, and resets the tally when the
 * round number changes.
 */
package com.calnevo.persona5combat.expansion.rules;

/** Caps the total amount taken within one round at a given maximum. */
public final class SummonBudget {
    private int round = Integer.MIN_VALUE;
    private double spent;

    public double take(int currentRound, double requested, double maximum) {
        if (round != currentRound) {
            round = currentRound;
            spent = 0;
        }
        if (!Double.isFinite(requested) || !Double.isFinite(maximum) || requested <= 0 || maximum <= 0) return 0;
        // With maximum 10, requests of 6 then 6 give 6 then 4, and any later ones give 0.
        double amount = Math.min(requested, Math.max(0, maximum - spent));
        spent += amount;
        return amount;
    }

    public double spent() {
        return spent;
    }
}
