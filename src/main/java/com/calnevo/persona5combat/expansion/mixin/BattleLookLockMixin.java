package com.calnevo.persona5combat.expansion.mixin;

import com.calnevo.persona5combat.expansion.client.TurnInputLock;

import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Freezes the camera while the turn input lock is held.
 */
@Mixin(MouseHandler.class)
public abstract class BattleLookLockMixin {
    @Shadow private double accumulatedDX;
    @Shadow private double accumulatedDY;

    /**
     * While the turn lock is held the camera does not turn; the movement gathered meanwhile is
     * discarded, so the view does not jump once the lock lifts.
     */
    @Inject(method = "turnPlayer", at = @At("HEAD"), cancellable = true)
    private void persona$lockedLook(double movementTime, CallbackInfo ci) {
        if (TurnInputLock.locked()) {
            // Both axes are cleared; otherwise the delta gathered during the lock would be applied
            // in one step when it lifts.
            accumulatedDX = 0;
            accumulatedDY = 0;
            ci.cancel();
        }
    }
}
