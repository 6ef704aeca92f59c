// Stand-in for Minecraft's net.minecraft.world.effect.MobEffects (not served here): only the members this mod calls.
package net.minecraft.world.effect;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class MobEffects {
    private static final Map<ResourceLocation, Holder<MobEffect>> BY_ID = new HashMap<>();
    /**
     * Only speed is registered here, so get() finds no other vanilla effect.
     */
    public static final Holder<MobEffect> MOVEMENT_SPEED = register("speed", new MobEffect(MobEffectCategory.BENEFICIAL));

    /** The effect with that id (as /effect names it), or null. */
    public static Holder<MobEffect> get(ResourceLocation id) { return BY_ID.get(id); }

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        return BY_ID.computeIfAbsent(ResourceLocation.withDefaultNamespace(name), id -> new Holder.Reference<>(ResourceKey.create(
                ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("mob_effect")), id), effect));
    }

    private MobEffects() {
    }
}
