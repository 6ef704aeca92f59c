// Stand-in for Simply Swords' net.sweenus.simplyswords.entity Caelestis creatures (optional mod, not served here): the shared part of the breach creature stand-ins (package-private).
package net.sweenus.simplyswords.entity;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A breach creature; the breach actor is its owner. */
abstract class CaelestisCreature extends Summon implements CaelestisBreachCreature, SimplySwordsMinion {
    private UUID breachId, principalId;
    private boolean unbound;
    private long corruptionSeed;

    CaelestisCreature(EntityType<? extends CaelestisCreature> type, Level level) {
        super(type, level);
    }

    public UUID getBreachId() { return breachId; }
    public UUID getBreachActorId() { return getOwnerUUID(); }
    public UUID getBreachPrincipalId() { return principalId; }
    public boolean isUnbound() { return unbound; }
    public long getCorruptionSeed() { return corruptionSeed; }

    public void configureBreachCreature(UUID breachId, UUID actorId, UUID principalId, boolean unbound, long corruptionSeed) {
        this.breachId = breachId;
        setOwnerUUID(actorId);
        this.principalId = principalId;
        this.unbound = unbound;
        this.corruptionSeed = corruptionSeed;
    }
}
