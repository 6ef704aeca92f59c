/*
 * Redirects each living-target hurt call in a TACZ projectile explosion to
 * TaczBattleBridge.damage, passing the exploding projectile as well; a non-null answer replaces
 * the hurt call.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.expansion.integration.TaczBattleBridge;
import com.tacz.guns.util.block.ProjectileExplosion;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = ProjectileExplosion.class, remap = false)
public abstract class TaczExplosionMixin {
    /**
     * The projectile behind the explosion, handed to the bridge as for a direct bullet hit.
     */
    @Shadow @Final private Projectile exploder;

    /** Explosion damage of a battle bullet goes through the bridge like a direct hit; null leaves TACZ's. */
    @Redirect(method = "explode", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/LivingEntity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"))
    private boolean persona$taczExplosionDamage(LivingEntity target, DamageSource source, float amount) {
        Boolean result = TaczBattleBridge.damage(target, source, amount, exploder);
        // A null answer falls back to the original hurt with unchanged source and amount.
        return result == null ? target.hurt(source, amount) : result;
    }
}
