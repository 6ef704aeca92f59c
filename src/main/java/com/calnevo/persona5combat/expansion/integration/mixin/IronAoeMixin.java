/*
 * Stops Iron's Spells area entities from hitting targets that IronSpellBridge judges friendly to
 * the area's owner by answering canHitEntity with false at its head.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.expansion.integration.IronSpellBridge;

import io.redspace.ironsspellbooks.entity.spells.AoeEntity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AoeEntity.class, remap = false)
public abstract class IronAoeMixin {
    @Inject(method = "canHitEntity", at = @At("HEAD"), cancellable = true)
    private void persona$hostileArea(Entity target, CallbackInfoReturnable<Boolean> cir) {
        // The cast through Object treats the area entity as a Projectile, whose owner is the
        // caster used for the friendliness test.
        Entity owner = ((Projectile) (Object) this).getOwner();
        // friendly may return null; Boolean.TRUE.equals treats null and false alike, so in both
        // cases the original hit check still decides.
        if (Boolean.TRUE.equals(IronSpellBridge.friendly(owner, target))) cir.setReturnValue(false);
    }
}
