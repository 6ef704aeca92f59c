// Stand-in for Minecraft's net.minecraft.world.entity.SpawnGroupData (not served here): only the members this mod calls.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
