/*
 * While the Iron's Spells integration is active, cancels CommonEvents.onTarget for target changes
 * that IronSummonSupport.validTarget accepts, so that handler's own logic does not run for them.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.CommonEvents;
import com.calnevo.persona5combat.expansion.integration.IronSummonSupport;
import com.calnevo.persona5combat.expansion.integration.OptionalCombat;

import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CommonEvents.class)
public abstract class IronSummonTargetMixin {
    @Inject(method = "onTarget", at = @At("HEAD"), cancellable = true)
    private static void persona$ironSummonTarget(LivingChangeTargetEvent event, CallbackInfo ci) {
        // OptionalCombat.iron() is tested first, so validTarget is not reached with the
        // integration off; cancelling here skips only the handler body, not the
        // LivingChangeTargetEvent itself.
        if (OptionalCombat.iron() && IronSummonSupport.validTarget(event.getEntity(), event.getNewAboutToBeSetTarget())) ci.cancel();
    }
}
