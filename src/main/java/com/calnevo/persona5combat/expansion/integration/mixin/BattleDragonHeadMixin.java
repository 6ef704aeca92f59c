package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.battle.Battle;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Applies to every damage call inside Battle.applyDamage, not only to skills.
 */
@Mixin(Battle.class)
public abstract class BattleDragonHeadMixin {
    /**
     * Battle damage to the dragon goes through its head, as the gun bridges route it, so a skill
     * deals its full amount instead of the reduced body share.
     */
    @Redirect(method = "applyDamage", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/LivingEntity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"))
    private boolean persona$dragonHead(LivingEntity target, DamageSource source, float amount) {
        // Only EnderDragon targets are rerouted; any other target keeps the plain hurt call with
        // the same source and amount, and the result passes through unchanged.
        return target instanceof EnderDragon dragon ? dragon.hurt(dragon.head, source, amount) : target.hurt(source, amount);
    }
}
