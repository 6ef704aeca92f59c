package com.calnevo.persona5combat.battle;

public enum WeaponKind {
    NONE, SWORD, KATANA, RAPIER, DAGGER, GREATSWORD, AXE, HAMMER, SPEAR, SCYTHE,
    STAFF, TWINBLADE, CHAKRAM, TRIDENT, MACE, BOW, CROSSBOW;

    /**
     * Only BOW and CROSSBOW count as ranged.
     */
    public boolean isRanged() { return this == BOW || this == CROSSBOW; }
    public String key() { return "persona5combat.weapon." + name().toLowerCase(); }
}
