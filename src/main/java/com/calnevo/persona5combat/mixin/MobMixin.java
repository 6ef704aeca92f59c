package com.calnevo.persona5combat.mixin;

import com.calnevo.persona5combat.compat.ShootAnim;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * While a mob has a Shoot animation, reports it as aggressive and lets the animation supply
 * the item returned for an equipment slot.
 */
@Mixin(Mob.class)
public abstract class MobMixin {

    @Inject(method = "isAggressive", at = @At("HEAD"), cancellable = true)
    private void persona5combat$aggressive(CallbackInfoReturnable<Boolean> cir) {
        // This uses get, not drawing, so the mob stays aggressive for the whole animation.
        if (ShootAnim.get((Mob) (Object) this) != null) cir.setReturnValue(true);
    }

    @Inject(method = "getItemBySlot", at = @At("HEAD"), cancellable = true)
    private void persona5combat$held(EquipmentSlot slot, CallbackInfoReturnable<ItemStack> cir) {
        // A null from held means "no override", and the real equipment is returned.
        ItemStack held = ShootAnim.held((Mob) (Object) this, slot);
        if (held != null) cir.setReturnValue(held);
    }
}
