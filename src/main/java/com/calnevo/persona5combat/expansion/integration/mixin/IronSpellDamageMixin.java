/*
 * Puts a head hook on Iron's static DamageSources.applyDamage: a living target is offered to
 * IronSpellBridge.damage, and a non-null answer becomes the method's result while Iron's own body
 * is skipped.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.expansion.integration.IronSpellBridge;

import io.redspace.ironsspellbooks.damage.DamageSources;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = DamageSources.class, remap = false)
public abstract class IronSpellDamageMixin {
    /** Spell damage in battle is applied by the battle's own damage rules; null leaves Iron's. */
    @Inject(method = "applyDamage", at = @At("HEAD"), cancellable = true)
    private static void persona$turnSpellDamage(Entity target, float amount, DamageSource source,
                                                CallbackInfoReturnable<Boolean> cir) {
        // Non-living targets always keep Iron's damage.
        if (!(target instanceof LivingEntity living)) return;
        Boolean result = IronSpellBridge.damage(living, source, amount);
        // Setting the return value on the cancellable callback ends the method here; null leaves
        // it running.
        if (result != null) cir.setReturnValue(result);
    }
}
