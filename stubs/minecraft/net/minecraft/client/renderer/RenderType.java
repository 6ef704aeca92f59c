// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType (not served here): only the members this mod calls.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/** Names a kind of geometry (GUI quads, textured entity cutout); buffers are keyed by it. */
public class RenderType {
    private static final RenderType GUI = new RenderType("gui", null);

    private final String name;
    private final ResourceLocation texture;

    private RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    public static RenderType gui() {
        return GUI;
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        // A new instance on each call here; the game keeps one per texture.
        return new RenderType("entity_cutout_no_cull", texture);
    }

    @Override
    public String toString() {
        return texture == null ? name : name + "[" + texture + "]";
    }
}
