// Stand-in for Minecraft's net.minecraft.world.entity.projectile.Projectile (not served here): only the members this mod calls.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity {
    private UUID ownerUUID;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) { ownerUUID = owner == null ? null : owner.getUUID(); }

    public Entity getOwner() { return ownerUUID == null ? null : level().getEntity(ownerUUID); }
}
