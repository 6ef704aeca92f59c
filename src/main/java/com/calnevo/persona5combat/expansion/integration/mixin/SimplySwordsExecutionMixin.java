/*
 * Passes each unique ability execution that Simply Swords publishes to NativeWeaponBridge.capture.
 * The injection is not cancellable, so publishing always continues after the capture.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.expansion.integration.NativeWeaponBridge;

import net.sweenus.simplyswords.api.ability.UniqueAbilityApi;
import net.sweenus.simplyswords.api.ability.UniqueAbilityExecution;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hands every published unique ability execution to the weapon bridge. */
@Mixin(value = UniqueAbilityApi.class, remap = false)
public abstract class SimplySwordsExecutionMixin {
    @Inject(method = "publishStartedExecution", at = @At("HEAD"))
    private static void persona$capture(UniqueAbilityExecution execution, CallbackInfo ci) {
        // Null executions are skipped before they reach the bridge.
        if (execution != null) NativeWeaponBridge.capture(execution);
    }
}
