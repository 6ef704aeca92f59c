// Stand-in for Iron's Spells 'n Spellbooks' io.redspace.ironsspellbooks.api.spells.CastType (optional mod, not served here): only the members persona5combat calls.
package io.redspace.ironsspellbooks.api.spells;

/** How a spell resolves: at once, or after its cast time has run. */
public enum CastType {
    /**
     * Only these two exist here; Iron's also has other cast types, such as CONTINUOUS.
     */
    INSTANT,
    LONG
}
