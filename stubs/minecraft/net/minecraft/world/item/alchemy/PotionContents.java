// Stand-in for Minecraft's net.minecraft.world.item.alchemy.PotionContents (not served here): only the members this mod calls.
package net.minecraft.world.item.alchemy;

import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;

public record PotionContents(List<MobEffectInstance> customEffects) {
    /**
     * Only custom effects; Minecraft's also lists the potion's own.
     */
    public Iterable<MobEffectInstance> getAllEffects() { return customEffects; }
}
