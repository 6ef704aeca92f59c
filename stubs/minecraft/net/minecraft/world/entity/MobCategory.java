// Stand-in for Minecraft's net.minecraft.world.entity.MobCategory (not served here): the spawn category of an entity type.
package net.minecraft.world.entity;

public enum MobCategory {
    MISC
}
