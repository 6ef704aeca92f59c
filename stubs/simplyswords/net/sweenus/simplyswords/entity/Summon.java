// Stand-in for Simply Swords' net.sweenus.simplyswords.entity summons (optional mod, not served here): the shared part of the summon stand-ins (package-private).
package net.sweenus.simplyswords.entity;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** A summoned mob with an owner; its melee strike deals its attack damage as a mob attack. */
abstract class Summon extends PathfinderMob {
    private UUID ownerId;

    Summon(EntityType<? extends Summon> type, Level level) {
        super(type, level);
    }

    public UUID getOwnerUUID() {
        return ownerId;
    }

    public void setOwnerUUID(UUID ownerId) {
        this.ownerId = ownerId;
    }

    public LivingEntity getOwner() {
        return ownerId != null && level() instanceof ServerLevel sl && sl.getEntity(ownerId) instanceof LivingEntity owner ? owner : null;
    }

    boolean strike(Entity target) {
        double damage = getAttributes().hasAttribute(Attributes.ATTACK_DAMAGE) ? getAttributeValue(Attributes.ATTACK_DAMAGE) : 2.0;
        return target.hurt(damageSources().mobAttack(this), (float) damage);
    }
}
