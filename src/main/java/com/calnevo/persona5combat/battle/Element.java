/*
 * Lists the damage and effect elements, each with a packed color int and a translation key built
 * from its lowercased name.
 */
package com.calnevo.persona5combat.battle;

import java.util.Locale;

public enum Element {
    PHYS(0xFFE8E8E8), GUN(0xFFB0B0B0),
    FIRE(0xFFFF4A1C), ICE(0xFF5FD8FF), ELEC(0xFFFFE33B),
    WIND(0xFF5BFF7A), PSY(0xFFFF6BE9), NUKE(0xFF52F7E4),
    BLESS(0xFFFFF6B0), CURSE(0xFFB23BFF), ALMIGHTY(0xFFFFFFFF),
    HEAL(0xFF7CFF9B), SUPPORT(0xFF8FB6FF);

    public final int color;
    Element(int color) { this.color = color; }

    public String key() { return "persona5combat.element." + name().toLowerCase(Locale.ROOT); }

    /** Magic elements: everything except physical, gun, heal and support. */
    public boolean isMagic() {
        return this != PHYS && this != GUN && this != HEAL && this != SUPPORT;
    }

    public static Element byId(int i) {
        // Clamps out-of-range ids to the ends instead of throwing: -3 gives PHYS and 99 gives
        // SUPPORT.
        return Element.values()[Math.max(0, Math.min(Element.values().length - 1, i))];
    }
}
