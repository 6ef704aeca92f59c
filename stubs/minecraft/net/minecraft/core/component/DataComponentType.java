// Stand-in for Minecraft's net.minecraft.core.component.DataComponentType (not served here): only the members this mod calls.
package net.minecraft.core.component;

import net.minecraft.resources.ResourceLocation;

/** A typed key of a data component on an item stack. */
public final class DataComponentType<T> {
    private final ResourceLocation id;

    DataComponentType(ResourceLocation id) {
        this.id = id;
    }

    @Override public String toString() { return id.toString(); }
}
