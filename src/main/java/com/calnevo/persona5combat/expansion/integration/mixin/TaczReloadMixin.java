/*
 * Cancels a TACZ reload at its start whenever TaczBattleBridge.mayReload refuses the shooter, and
 * leaves TACZ's reload code untouched otherwise.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.expansion.integration.TaczBattleBridge;
import com.tacz.guns.entity.shooter.LivingEntityReload;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = LivingEntityReload.class, remap = false)
public abstract class TaczReloadMixin {
    /**
     * The living entity this reload handler acts for.
     */
    @Shadow @Final private LivingEntity shooter;

    /** In battle a reload starts only as the turn action the bridge asks for. */
    @Inject(method = "reload", at = @At("HEAD"), cancellable = true)
    private void persona$taczReload(CallbackInfo ci) {
        // Cancelling at the head means none of the reload method's body runs for a refused call.
        if (!TaczBattleBridge.mayReload(shooter)) ci.cancel();
    }
}
