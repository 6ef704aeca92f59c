// Stand-in for Simply Swords' net.sweenus.simplyswords.api.WeaponAbilityActivationSource (optional mod, not served here): only the members persona5combat calls.
package net.sweenus.simplyswords.api;

/** Who started a weapon ability. */
public enum WeaponAbilityActivationSource {
    PLAYER
}
