// Stand-in for Better Combat's net.bettercombat.api.WeaponAttributes (optional mod, not served here): only the members persona5combat calls.
package net.bettercombat.api;

/** A weapon's Better Combat data: its category and its attack list. */
public record WeaponAttributes(String category, Attack[] attacks) {
    public record Attack(HitBoxShape hitbox, String animation) {}

    public enum HitBoxShape { FORWARD_BOX, VERTICAL_PLANE, HORIZONTAL_PLANE }
}
