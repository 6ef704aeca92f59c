// Stand-in for Iron's Spells 'n Spellbooks' io.redspace.ironsspellbooks.api.spells.CastSource (optional mod, not served here): only the members persona5combat calls.
package io.redspace.ironsspellbooks.api.spells;

/** Where a cast comes from; every selection here is a spellbook slot. */
public enum CastSource {
    /**
     * Only SPELLBOOK exists here; Iron's enum also has other sources, such as scrolls.
     */
    SPELLBOOK
}
