// Stand-in for Minecraft's net.minecraft.core.particles.SimpleParticleType (not served here): only the members this mod calls.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

/** A particle type with no options; it is its own options. */
public class SimpleParticleType implements ParticleOptions {
    private final ResourceLocation id;

    public SimpleParticleType(ResourceLocation id) {
        this.id = id;
    }

    @Override public String toString() { return id.toString(); }
}
