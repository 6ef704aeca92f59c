// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.CubeDeformation (not served here): only the members this mod calls.
package net.minecraft.client.model.geom.builders;

/** How far a box is grown on each axis beyond its size. */
public record CubeDeformation(float growX, float growY, float growZ) {
}
