/*
 * On the client, LocalPlayer.drop returns false at its start while TurnInputLock.locked holds, so
 * no drop request is sent.
 */
package com.calnevo.persona5combat.expansion.mixin;

import com.calnevo.persona5combat.expansion.client.TurnInputLock;

import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LocalPlayer.class)
public abstract class BattleDropKeyMixin {
    /** The key assigned to drop does nothing while the turn lock is held. */
    @Inject(method = "drop", at = @At("HEAD"), cancellable = true)
    private void persona$dropKey(boolean fullStack, CallbackInfoReturnable<Boolean> cir) {
        // Returning false reports that nothing was dropped.
        if (TurnInputLock.locked()) cir.setReturnValue(false);
    }
}
