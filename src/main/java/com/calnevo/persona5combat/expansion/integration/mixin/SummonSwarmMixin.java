/*
 * Cancels HivemindSwarmManager.trySting before it runs whenever SummonBattleBridge.attack gives
 * any answer for the bee and its target.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.expansion.integration.SummonBattleBridge;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.sweenus.simplyswords.entity.SimplySwordsBeeEntity;
import net.sweenus.simplyswords.world.HivemindSwarmManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Skips a swarm bee's own sting when the summon bridge has handled the attack. */
@Mixin(value = HivemindSwarmManager.class, remap = false)
public abstract class SummonSwarmMixin {
    @Inject(method = "trySting", at = @At("HEAD"), cancellable = true)
    private static void persona$supportSting(ServerLevel level, LivingEntity owner,
                                             SimplySwordsBeeEntity bee, LivingEntity target,
                                             CallbackInfo ci) {
        // Any non-null answer, TRUE or FALSE, cancels the sting, and only null lets trySting run.
        // The owner argument is not consulted.
        if (SummonBattleBridge.attack(bee, target) != null) ci.cancel();
    }
}
