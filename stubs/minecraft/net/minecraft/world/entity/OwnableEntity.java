// Stand-in for Minecraft's net.minecraft.world.entity.OwnableEntity (not served here): only the members this mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

public interface OwnableEntity {
    UUID getOwnerUUID();

    LivingEntity getOwner();
}
