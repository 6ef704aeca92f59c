// Stand-in for Minecraft's net.minecraft.core.particles.DustParticleOptions (not served here): only the members this mod calls.
package net.minecraft.core.particles;

import org.joml.Vector3f;

/** Coloured dust of a given scale. */
public class DustParticleOptions implements ParticleOptions {
    private final Vector3f color;
    private final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = new Vector3f(color);
        // The scale is kept unclamped in this stub; Minecraft clamps it to 0.01 to 4.
        this.scale = scale;
    }

    @Override public String toString() { return "dust" + color + " x" + scale; }
}
