// Stand-in for NeoForge/FML's net.neoforged.neoforge.registries.DeferredHolder (not served here): only the members this mod calls.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/** A registry entry, made on first use (or when its register is attached to the mod bus). */
public class DeferredHolder<R, T extends R> implements Supplier<T> {
    final ResourceLocation id;
    private final Supplier<? extends T> factory;
    private T value;

    DeferredHolder(ResourceLocation id, Supplier<? extends T> factory) {
        this.id = id;
        this.factory = factory;
    }

    @Override
    public T get() {
        // Unlike NeoForge, callable before registration.
        if (value == null) value = factory.get();
        return value;
    }
}
