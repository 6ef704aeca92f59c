// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelLayerLocation (not served here): only the members this mod calls.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/** Names one baked model layer: a model id and a layer name such as "main" or "slim". */
public record ModelLayerLocation(ResourceLocation model, String layer) {
    @Override
    public String toString() {
        return model + "#" + layer;
    }
}
