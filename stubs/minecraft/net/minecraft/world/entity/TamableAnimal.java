// Stand-in for Minecraft's net.minecraft.world.entity.TamableAnimal (not served here): only the members this mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends PathfinderMob implements OwnableEntity {
    private UUID ownerUUID;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    /**
     * Tame here just means an owner UUID is set; the game keeps a separate flag.
     */
    public boolean isTame() { return ownerUUID != null; }

    public void tame(LivingEntity owner) { ownerUUID = owner.getUUID(); }

    @Override
    public UUID getOwnerUUID() { return ownerUUID; }

    @Override
    public LivingEntity getOwner() {
        return ownerUUID != null && level().getEntity(ownerUUID) instanceof LivingEntity l ? l : null;
    }
}
