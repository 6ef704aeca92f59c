/*
 * Cancels TACZ's bolt action for a living shooter at its start whenever TaczBattleBridge.mayBolt
 * refuses it; when it allows, TACZ's code runs as usual.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.expansion.integration.TaczBattleBridge;
import com.tacz.guns.entity.shooter.LivingEntityBolt;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = LivingEntityBolt.class, remap = false)
public abstract class TaczBoltMixin {
    /**
     * The living entity this bolt handler works for; the bridge checks it.
     */
    @Shadow @Final private LivingEntity shooter;

    /** In battle the bolt is worked only during the bridge's turn shot. */
    @Inject(method = "bolt", at = @At("HEAD"), cancellable = true)
    private void persona$taczBolt(CallbackInfo ci) {
        if (!TaczBattleBridge.mayBolt(shooter)) ci.cancel();
    }
}
