/*
 * Adjusts the weapon classifier's answer after it is computed. When WeaponClassifier.kind returns
 * SWORD or NONE for a non-empty stack, the item's registry id string is looked up in
 * PersonaWeapons.KINDS. If the id is present, that string is turned into the WeaponKind that is
 * returned instead.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.battle.WeaponKind;
import com.calnevo.persona5combat.compat.WeaponClassifier;
import com.calnevo.persona5combat.expansion.rules.PersonaWeapons;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(WeaponClassifier.class)
public abstract class WeaponCategoryMixin {

    @Inject(method = "kind", at = @At("RETURN"), cancellable = true)
    private static void persona$anonymousUniqueFamily(ItemStack stack, CallbackInfoReturnable<WeaponKind> cir) {
        if (stack == null || stack.isEmpty()) return;
        // Any other kind the classifier chose is kept as it is; only SWORD and NONE are open to
        // override.
        if (cir.getReturnValue() != WeaponKind.SWORD && cir.getReturnValue() != WeaponKind.NONE) return;
        String mapped = PersonaWeapons.KINDS.get(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
        // valueOf needs the map value to match a WeaponKind constant name exactly, otherwise it
        // throws IllegalArgumentException.
        if (mapped != null) cir.setReturnValue(WeaponKind.valueOf(mapped));
    }
}
