/*
 * Calls TurnInputLock.drain at the head of ClientEvents.onTick on every post-tick event, before
 * that handler's own body, with no condition and no cancellation.
 */
package com.calnevo.persona5combat.expansion.mixin;

import com.calnevo.persona5combat.client.ClientEvents;
import com.calnevo.persona5combat.expansion.client.TurnInputLock;

import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientEvents.class)
public abstract class BattleClientTickLockMixin {

    @Inject(method = "onTick", at = @At("HEAD"))
    private static void persona$drainTurnKeys(ClientTickEvent.Post event, CallbackInfo ci) {
        TurnInputLock.drain();
    }
}
