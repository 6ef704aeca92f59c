/*
 * Adds head hooks to two of Iron's Utils helpers, spell target selection and the heal check. Each
 * passes its arguments to IronSpellBridge and, when the answer is non-null, returns it in place of
 * Iron's result. A null answer lets Iron's code run unchanged.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.expansion.integration.IronSpellBridge;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.util.Utils;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Utils.class, remap = false)
public abstract class IronTargetMixin {
    /** A turn cast aims at the combatant chosen in the battle menu; null leaves Iron's own aim. */
    @Inject(method = "preCastTargetHelper", at = @At("HEAD"), cancellable = true)
    private static void persona$explicitTurnTarget(Level level, LivingEntity caster, MagicData data, AbstractSpell spell,
                                                   int range, Predicate<LivingEntity> filter,
                                                   CallbackInfoReturnable<Boolean> cir) {
        // Level, caster, magic data, spell, range and filter are all forwarded, so the bridge can
        // honour the same range and filter Iron was given.
        Boolean result = IronSpellBridge.selectedTarget(level, caster, data, spell, range, filter);
        if (result != null) cir.setReturnValue(result);
    }

    /** In battle a heal reaches only active allies of the same battle; outside, Iron decides. */
    @Inject(method = "shouldHealEntity", at = @At("HEAD"), cancellable = true)
    private static void persona$allyHealing(Entity healer, Entity target, CallbackInfoReturnable<Boolean> cir) {
        // The answer decides whether the target counts for healing; null means the bridge takes no
        // side.
        Boolean result = IronSpellBridge.healing(healer, target);
        if (result != null) cir.setReturnValue(result);
    }
}
