/*
 * Lets the swords integration skip the target-change handler for some events. At the head of
 * CommonEvents.onTarget, if OptionalCombat.swords() is true and SummonBattleBridge.validTarget
 * accepts the entity together with its new target, the original handler does not run for that
 * event.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.CommonEvents;
import com.calnevo.persona5combat.expansion.integration.OptionalCombat;
import com.calnevo.persona5combat.expansion.integration.SummonBattleBridge;

import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CommonEvents.class)
public abstract class SummonTargetGuardMixin {

    @Inject(method = "onTarget", at = @At("HEAD"), cancellable = true)
    private static void persona$allowBoundUnit(LivingChangeTargetEvent event, CallbackInfo ci) {
        // Because of the short-circuit, validTarget is only asked when swords() is true.
        // Otherwise, or when it returns false, onTarget runs unchanged.
        if (OptionalCombat.swords() && SummonBattleBridge.validTarget(event.getEntity(), event.getNewAboutToBeSetTarget())) {
            ci.cancel();
        }
    }
}
