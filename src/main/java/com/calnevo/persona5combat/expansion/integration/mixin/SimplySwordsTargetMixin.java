/*
 * Forces Simply Swords' friendly-fire and ability-target helpers to return false whenever
 * NativeWeaponBridge.denyTarget rejects the pair. One handler covers both because they share the
 * (target, actor) signature.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.expansion.integration.NativeWeaponBridge;

import net.minecraft.world.entity.LivingEntity;
import net.sweenus.simplyswords.util.HelperMethods;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Fails Simply Swords friendly-fire and ability target checks for targets the weapon bridge denies. */
@Mixin(value = HelperMethods.class, remap = false)
public abstract class SimplySwordsTargetMixin {
    @Inject(method = {"checkFriendlyFire", "checkAbilityTarget"}, at = @At("HEAD"),
            cancellable = true)
    private static void persona$target(LivingEntity target, LivingEntity actor,
                                       CallbackInfoReturnable<Boolean> cir) {
        // When the bridge does not deny the pair, no value is set and the helper's own logic runs.
        if (NativeWeaponBridge.denyTarget(target, actor)) cir.setReturnValue(false);
    }
}
