// Stand-in for Simply Swords' net.sweenus.simplyswords.entity.CaelestisBreachCreature (optional mod, not served here): only the members persona5combat calls.
package net.sweenus.simplyswords.entity;

import java.util.UUID;

/** A creature that came out of a Caelestis breach: the breach, who opened it, its principal, whether it is unbound, and its corruption seed. */
public interface CaelestisBreachCreature {
    UUID getBreachId();

    UUID getBreachActorId();

    UUID getBreachPrincipalId();

    boolean isUnbound();

    long getCorruptionSeed();

    void configureBreachCreature(UUID breachId, UUID actorId, UUID principalId, boolean unbound, long corruptionSeed);
}
