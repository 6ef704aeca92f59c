// Stand-in for Simply Swords' net.sweenus.simplyswords.item.interfaces.UniqueWeaponActiveAbility (optional mod, not served here): only the members persona5combat calls.
package net.sweenus.simplyswords.item.interfaces;

/** Marks a weapon item that has a unique active ability. */
public interface UniqueWeaponActiveAbility {
}
