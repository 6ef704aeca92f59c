// Stand-in for Minecraft's net.minecraft.core.Registry (not served here): only the members this mod calls.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A registry as a plain insertion-ordered map from id to value. */
public class Registry<T> implements Iterable<T>, HolderLookup.RegistryLookup<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId;

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this(key, new LinkedHashMap<>());
    }

    /** A registry over an id map kept elsewhere (e.g. by the type's own class). */
    public Registry(ResourceKey<? extends Registry<T>> key, Map<ResourceLocation, T> byId) {
        this.key = key;
        this.byId = byId;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public <V extends T> V register(ResourceLocation id, V value) {
        // A repeated id overwrites the old value in this stub; Minecraft's registry rejects
        // duplicate keys.
        byId.put(id, value);
        return value;
    }

    public T get(ResourceLocation id) { return byId.get(id); }

    public ResourceLocation getKey(T value) {
        for (Map.Entry<ResourceLocation, T> e : byId.entrySet()) if (e.getValue() == value) return e.getKey();
        return null;
    }

    @Override
    public Holder.Reference<T> getOrThrow(ResourceKey<T> id) {
        T value = byId.get(id.location());
        if (value == null) throw new IllegalStateException("Missing element " + id);
        return new Holder.Reference<>(id, value);
    }

    @Override public Iterator<T> iterator() { return byId.values().iterator(); }
}
