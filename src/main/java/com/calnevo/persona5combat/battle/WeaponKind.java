package com.calnevo.persona5combat.battle;

import java.util.Locale;

/** Weapon families. */
public enum WeaponKind {
    NONE,
    // melee
    SWORD, KATANA, RAPIER, DAGGER, GREATSWORD, AXE, HAMMER, SPEAR, SCYTHE,
    STAFF, TWINBLADE, CHAKRAM, TRIDENT, MACE,
    // ranged bows
    BOW, CROSSBOW,
    // firearms (must stay last: isFirearm() compares ordinals)
    PISTOL,
    MAGNUM,
    SMG,
    RIFLE,
    LMG,
    SHOTGUN,
    SNIPER,
    HEAVY_GUN,
    FLAMETHROWER,
    SHOCK_GUN,
    PLASMA_GUN,
    LASER_GUN,
    SPECIAL_GUN;

    public boolean isRanged() {
        return this == BOW || this == CROSSBOW || isFirearm();
    }

    /** True for every firearm. */
    public boolean isFirearm() {
        // Correct only while PISTOL is the first firearm and no non-firearm constant comes after
        // it, since anything declared later counts as a firearm.
        return ordinal() >= PISTOL.ordinal();
    }

    /** Translation key for the weapon name. */
    public String key() {
        // Lower-casing the name, e.g. HEAVY_GUN gives "persona5combat.weapon.heavy_gun", so
        // renaming a constant breaks its translation key.
        return "persona5combat.weapon." + name().toLowerCase(Locale.ROOT);
    }
}
