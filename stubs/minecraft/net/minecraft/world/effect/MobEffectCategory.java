// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectCategory (not served here): only the members this mod calls.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL, HARMFUL, NEUTRAL
}
