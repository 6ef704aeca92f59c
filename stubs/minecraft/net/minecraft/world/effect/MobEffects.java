// Stand-in for Minecraft's net.minecraft.world.effect.MobEffects (not served here): only the members this mod calls.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SPEED = register("speed", new MobEffect(MobEffectCategory.BENEFICIAL));

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        return new Holder.Reference<>(ResourceKey.create(ResourceKey.createRegistryKey(
                ResourceLocation.withDefaultNamespace("mob_effect")), ResourceLocation.withDefaultNamespace(name)), effect);
    }

    private MobEffects() {
    }
}
