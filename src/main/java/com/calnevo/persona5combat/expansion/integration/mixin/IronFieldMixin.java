/*
 * For Iron's fire field and fire eruption entities, each damage call in applyEffect is offered
 * first to IronSpellBridge.directDamage, and a non-null answer replaces the call.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.expansion.integration.IronSpellBridge;

import io.redspace.ironsspellbooks.damage.DamageSources;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(targets = {
        "io.redspace.ironsspellbooks.entity.spells.magma_ball.FireField",
        "io.redspace.ironsspellbooks.entity.spells.FireEruptionAoe"
}, remap = false)
public abstract class IronFieldMixin {
    /** Field ticks are hits of the field entity itself; in battle they count only through its caster's window. */
    @Redirect(method = "applyEffect", at = @At(value = "INVOKE",
            target = "Lio/redspace/ironsspellbooks/damage/DamageSources;applyDamage(Lnet/minecraft/world/entity/Entity;FLnet/minecraft/world/damagesource/DamageSource;)Z"))
    private boolean persona$directFieldDamage(Entity target, float amount, DamageSource source) {
        // Non-living targets never reach the bridge and always take Iron's path.
        Boolean result = target instanceof LivingEntity living ? IronSpellBridge.directDamage(living, source, amount) : null;
        // The fallback is DamageSources.applyDamage, whose head is itself hooked by
        // IronSpellDamageMixin, so a null here still passes through that bridge check.
        return result == null ? DamageSources.applyDamage(target, amount, source) : result;
    }
}
