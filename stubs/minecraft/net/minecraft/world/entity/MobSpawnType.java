// Stand-in for Minecraft's net.minecraft.world.entity.MobSpawnType (not served here): only the members this mod calls.
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL, CHUNK_GENERATION, REINFORCEMENT
}
