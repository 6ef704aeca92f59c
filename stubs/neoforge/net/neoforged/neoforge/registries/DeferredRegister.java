// Stand-in for NeoForge/FML's net.neoforged.neoforge.registries.DeferredRegister (not served here): only the members this mod calls.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

/** Entries of one registry under one namespace; attaching it to the mod bus makes every entry and registers it. */
public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Registry<T> registry;
    private final String namespace;
    private final List<DeferredHolder<T, ? extends T>> entries = new ArrayList<>();

    private DeferredRegister(ResourceKey<? extends Registry<T>> key, Registry<T> registry, String namespace) {
        this.key = key;
        this.registry = registry;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String namespace) {
        return new DeferredRegister<>(key, null, namespace);
    }

    public static <T> DeferredRegister<T> create(Registry<T> registry, String namespace) {
        return new DeferredRegister<>(registry.key(), registry, namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> factory) {
        DeferredHolder<T, I> holder = new DeferredHolder<>(ResourceLocation.fromNamespaceAndPath(namespace, name), factory);
        entries.add(holder);
        return holder;
    }

    /** Registration happens at once here rather than when the registry event fires. */
    @SuppressWarnings("unchecked")
    public void register(IEventBus bus) {
        // The bus is unused here; NeoForge adds a registry-event listener to it instead.
        Registry<T> target = registry != null ? registry : (Registry<T>) BuiltInRegistries.REGISTRY.get(key.location());
        if (target == null) throw new IllegalStateException("Unknown registry " + key.location());
        for (DeferredHolder<T, ? extends T> holder : entries) target.register(holder.id, holder.get());
    }
}
