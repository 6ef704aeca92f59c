// Stand-in for Simply Swords' net.sweenus.simplyswords.SimplySwordsExpectPlatform (optional mod, not served here): only the members persona5combat calls.
package net.sweenus.simplyswords;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/** Platform hooks for ability magic damage. */
public final class SimplySwordsExpectPlatform {
    public static DamageSource getAbilityMagicDamageSource(ServerLevel level, LivingEntity actor, ResourceLocation profile) {
        return level.damageSources().indirectMagic(actor, actor);
    }

    /** Fire-immune targets take nothing from fire profiles; everything else takes full damage. */
    public static float getAbilityMagicResistanceMultiplier(LivingEntity target, ResourceLocation profile) {
        return target.fireImmune() && profile != null && profile.getPath().contains("fire") ? 0.0F : 1.0F;
    }

    private SimplySwordsExpectPlatform() {}
}
