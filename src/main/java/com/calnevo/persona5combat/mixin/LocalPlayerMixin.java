package com.calnevo.persona5combat.mixin;

import com.calnevo.persona5combat.compat.ShootAnim;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Reports the local player as using an item, in the animation's hand, while a Shoot animation
 * is drawing. Only the arm state changes; the held item itself is left alone.
 */
@Mixin(LocalPlayer.class)
public abstract class LocalPlayerMixin {
    /**
     * LocalPlayer overrides these getters, so the LivingEntity hooks alone do not reach the local
     * player.
     */
    @Inject(method = "isUsingItem", at = @At("HEAD"), cancellable = true)
    private void persona5combat$using(CallbackInfoReturnable<Boolean> cir) {
        if (ShootAnim.drawing((LocalPlayer) (Object) this) != null) {
            cir.setReturnValue(true);
        }
    }

    /**
     * require = 0 lets the mixin still apply if this override is absent from LocalPlayer.
     */
    @Inject(method = "getUsedItemHand", at = @At("HEAD"), cancellable = true, require = 0)
    private void persona5combat$hand(CallbackInfoReturnable<InteractionHand> cir) {
        ShootAnim.State s = ShootAnim.drawing((LocalPlayer) (Object) this);
        if (s != null) {
            cir.setReturnValue(s.hand);
        }
    }
}
