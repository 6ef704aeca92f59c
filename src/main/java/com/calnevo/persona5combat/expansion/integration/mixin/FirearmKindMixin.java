/*
 * Gives OptionalCombat's firearm detection precedence over WeaponClassifier.kind: at the head of
 * kind, a non-empty stack is checked first, and a firearm kind found there is returned in place of
 * the classifier's own logic.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.battle.WeaponKind;
import com.calnevo.persona5combat.compat.WeaponClassifier;
import com.calnevo.persona5combat.expansion.integration.OptionalCombat;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(WeaponClassifier.class)
public abstract class FirearmKindMixin {
    @Inject(method = "kind", at = @At("HEAD"), cancellable = true)
    private static void persona$firearm(ItemStack stack, CallbackInfoReturnable<WeaponKind> cir) {
        // Null or empty stacks fall through to the original method untouched.
        if (stack == null || stack.isEmpty()) return;
        WeaponKind kind = OptionalCombat.firearmKind(stack);
        // NONE means no firearm match, so the original classifier still runs for that stack.
        if (kind != WeaponKind.NONE) cir.setReturnValue(kind);
    }
}
