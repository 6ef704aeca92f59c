/*
 * Each injection calls ShootAnim.drawing at the head of a vanilla getter. When that returns a
 * state, the result is replaced with values from the state's hand and age; a null state lets the
 * vanilla getter run. Together the five getters agree on whether an item is in use, which hand
 * holds it, which stack it is and how many ticks have passed or remain. Code reading any of them
 * therefore sees the same draw.
 */
package com.calnevo.persona5combat.mixin;

import com.calnevo.persona5combat.compat.ShootAnim;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * While an entity is mid Shoot animation, reports it as using the item in the animation's hand,
 * with the animation's age as the use time. Touches only the vanilla use-item getters.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {
    /**
     * The double cast lets the mixin, which is not declared as a LivingEntity subclass, treat
     * itself as the target entity.
     */
    private LivingEntity p5$self() {
        return (LivingEntity) (Object) this;
    }

    @Inject(method = "isUsingItem", at = @At("HEAD"), cancellable = true)
    private void persona5combat$using(CallbackInfoReturnable<Boolean> cir) {
        if (ShootAnim.drawing(p5$self()) != null) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "getUseItem", at = @At("HEAD"), cancellable = true)
    private void persona5combat$useItem(CallbackInfoReturnable<ItemStack> cir) {
        ShootAnim.State s = ShootAnim.drawing(p5$self());
        if (s != null) {
            // The stack comes from the hand named in the state, not from the vanilla use-item
            // field.
            cir.setReturnValue(p5$self().getItemInHand(s.hand));
        }
    }

    @Inject(method = "getUsedItemHand", at = @At("HEAD"), cancellable = true)
    private void persona5combat$hand(CallbackInfoReturnable<InteractionHand> cir) {
        ShootAnim.State s = ShootAnim.drawing(p5$self());
        if (s != null) {
            cir.setReturnValue(s.hand);
        }
    }

    @Inject(method = "getUseItemRemainingTicks", at = @At("HEAD"), cancellable = true)
    private void persona5combat$remaining(CallbackInfoReturnable<Integer> cir) {
        ShootAnim.State s = ShootAnim.drawing(p5$self());
        if (s != null) {
            // Remaining ticks are the item's use duration minus the animation age, floored at 1 so
            // the value never reaches zero or goes negative. For example, duration 72000 with age
            // 10 gives 71990, and duration 0 with age 10 gives 1.
            cir.setReturnValue(Math.max(1, p5$self().getItemInHand(s.hand).getUseDuration(p5$self()) - s.age));
        }
    }

    @Inject(method = "getTicksUsingItem", at = @At("HEAD"), cancellable = true)
    private void persona5combat$ticksUsing(CallbackInfoReturnable<Integer> cir) {
        ShootAnim.State s = ShootAnim.drawing(p5$self());
        if (s != null) {
            // Returns the age directly. While the age is below the use duration, this plus the
            // remaining ticks above adds up to that duration.
            cir.setReturnValue(s.age);
        }
    }
}
