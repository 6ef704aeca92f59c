// Stand-in for Simply Swords' net.sweenus.simplyswords.entity.SimplySwordsMinion (optional mod, not served here): only the members persona5combat calls.
package net.sweenus.simplyswords.entity;

/** Marks a mob summoned by a Simply Swords weapon. */
public interface SimplySwordsMinion {
}
