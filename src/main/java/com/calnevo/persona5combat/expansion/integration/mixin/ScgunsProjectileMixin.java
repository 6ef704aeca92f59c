/*
 * Hooks the base Scguns ProjectileEntity at three stages of a hit: the dispatch in onHit, the
 * per-entity test in getHitResult, and onHitEntity itself. Each stage passes this projectile and
 * the entity to ScgunsBattleBridge.target and acts only on an explicit FALSE. A redirect then
 * routes the Entity.hurt call inside onHitEntity to the bridge's damage path, keeping vanilla hurt
 * as the fallback.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.expansion.integration.ScgunsBattleBridge;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import top.ribs.scguns.entity.projectile.ProjectileEntity;

/** Vetoes hits on targets the battle bridge rejects and routes bullet damage through it. */
@Mixin(value = ProjectileEntity.class, remap = false)
public abstract class ScgunsProjectileMixin {
    @Inject(method = "onHit", at = @At("HEAD"), cancellable = true)
    private void persona$outerImpact(HitResult hit, Vec3 from, Vec3 to, CallbackInfo ci) {
        // Only entity hits are checked, so block hits and other hit results pass through
        // unchanged.
        if (hit instanceof EntityHitResult entity && Boolean.FALSE.equals(
                ScgunsBattleBridge.target((Entity) (Object) this, entity.getEntity()))) ci.cancel();
    }

    @Inject(method = "getHitResult", at = @At("HEAD"), cancellable = true)
    private void persona$bulletTarget(Entity target, Vec3 from, Vec3 to,
                                      CallbackInfoReturnable<?> cir) {
        if (Boolean.FALSE.equals(ScgunsBattleBridge.target((Entity) (Object) this, target))) {
            // Setting the return value ends getHitResult at once with null in place of a computed
            // hit for this target.
            cir.setReturnValue(null);
        }
    }

    @Inject(method = "onHitEntity", at = @At("HEAD"), cancellable = true)
    private void persona$impactTarget(Entity target, Vec3 hit, Vec3 from, Vec3 to,
                                      boolean head, CallbackInfo ci) {
        if (Boolean.FALSE.equals(ScgunsBattleBridge.target((Entity) (Object) this, target))) {
            ci.cancel();
        }
    }

    /**
     * Replaces each Entity.hurt call inside onHitEntity, and it is only reached when the HEAD veto
     * above let the method continue.
     */
    @Redirect(method = "onHitEntity", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/Entity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"))
    private boolean persona$bulletDamage(Entity target, DamageSource source, float amount) {
        Boolean result = ScgunsBattleBridge.damage(target, source, amount);
        // A null answer means the bridge does not take this hit, so the original hurt runs with
        // the same source and amount. Otherwise the bridge's boolean stands in for hurt's result.
        return result == null ? target.hurt(source, amount) : result;
    }
}
