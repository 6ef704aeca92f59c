// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect (not served here): an effect kind and its category.
package net.minecraft.world.effect;

public class MobEffect {
    private final MobEffectCategory category;
    public MobEffect(MobEffectCategory category) {
        this.category = category;
    }

    public MobEffectCategory getCategory() { return category; }
}
