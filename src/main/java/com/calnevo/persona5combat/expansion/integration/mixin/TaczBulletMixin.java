package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.expansion.integration.TaczBattleBridge;
import com.tacz.guns.entity.EntityKineticBullet;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Covers the bullet's entity impact, its damage call and its block impact.
 */
@Mixin(value = EntityKineticBullet.class, remap = false)
public abstract class TaczBulletMixin {
    /** Second veto for hits that reach the impact without the hit filter: only an explicit FALSE stops it. */
    @Inject(method = "onHitEntity", at = @At("HEAD"), cancellable = true)
    private void persona$taczImpact(EntityKineticBullet.EntityResult hit, CallbackInfo ci) {
        // A null or TRUE answer lets the impact proceed; this is the bullet and hit.getEntity()
        // the struck entity.
        if (Boolean.FALSE.equals(TaczBattleBridge.target((Entity) (Object) this, hit.getEntity()))) ci.cancel();
    }

    /** Battle bullets deal the bridge's turn damage; null leaves TACZ's own hurt. */
    @Redirect(method = "onHitEntity", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/Entity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"))
    private boolean persona$taczDamage(Entity target, DamageSource source, float amount) {
        Boolean result = TaczBattleBridge.damage(target, source, amount, (Entity) (Object) this);
        // On null the original hurt runs with unchanged source and amount, so non-battle shots
        // behave as in TACZ.
        return result == null ? target.hurt(source, amount) : result;
    }

    /** A battle bullet that reaches the ground ends there with no effect on the terrain. */
    @Inject(method = "onHitBlock", at = @At("HEAD"), cancellable = true)
    private void persona$taczTerrain(Vec3 hit, CallbackInfo ci) {
        // The whole block-hit handling is skipped for battle projectiles.
        if (TaczBattleBridge.battleProjectile((Entity) (Object) this)) ci.cancel();
    }
}
