// Stand-in for Minecraft's net.minecraft.world.entity.projectile.EvokerFangs (not served here): only the members this mod calls.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class EvokerFangs extends Entity {
    private UUID ownerUUID;

    public EvokerFangs(EntityType<? extends EvokerFangs> type, Level level) {
        super(type, level);
    }

    public void setOwner(LivingEntity owner) { ownerUUID = owner == null ? null : owner.getUUID(); }

    /**
     * Looks the owner up on every call; Minecraft caches it and searches only on servers.
     */
    public LivingEntity getOwner() {
        return ownerUUID != null && level().getEntity(ownerUUID) instanceof LivingEntity l ? l : null;
    }
}
