// Stand-in for Minecraft's net.minecraft.core.particles.ParticleOptions (not served here): only the members this mod calls.
package net.minecraft.core.particles;

/** What a particle looks like; the stand-in world only records it. */
public interface ParticleOptions {
}
