/*
 * Stops a TACZ shot at its start when TaczBattleBridge.mayShoot refuses the shooter, returning
 * FORGE_EVENT_CANCEL instead of running the shot.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.expansion.integration.TaczBattleBridge;
import com.tacz.guns.api.entity.ShootResult;
import com.tacz.guns.entity.shooter.LivingEntityShoot;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = LivingEntityShoot.class, remap = false)
public abstract class TaczShooterMixin {
    /**
     * The living entity firing.
     */
    @Shadow @Final private LivingEntity shooter;

    /** In battle a gun fires only inside the bridge's own turn shot; a refused shot is reported as cancelled. */
    @Inject(method = "shoot", at = @At("HEAD"), cancellable = true)
    private void persona$taczShoot(float pitch, float yaw, long timestamp, CallbackInfoReturnable<ShootResult> cir) {
        // A result is set rather than a bare cancel because shoot must hand its callers a
        // ShootResult; callers read this refusal as that cancel result.
        if (!TaczBattleBridge.mayShoot(shooter)) cir.setReturnValue(ShootResult.FORGE_EVENT_CANCEL);
    }
}
