// Stand-in for Simply Swords' net.sweenus.simplyswords.entity.SimplySwordsGoatStampedeEntity (optional mod, not served here): only the members persona5combat calls.
package net.sweenus.simplyswords.entity;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A stampede goat summoned for its owner. */
public class SimplySwordsGoatStampedeEntity extends Summon implements SimplySwordsMinion {
    public SimplySwordsGoatStampedeEntity(EntityType<? extends SimplySwordsGoatStampedeEntity> type, Level level) {
        super(type, level);
    }

    public UUID getOwnerUuid() {
        return getOwnerUUID();
    }
}
