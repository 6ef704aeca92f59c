/*
 * Cancels the listed Scguns ammunition message handlers at their head when the player who sent the
 * message is in battle, so reload, loaded, byproduct, leftover-ammo and swap-ammo requests do
 * nothing during a fight.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.mrcrayfish.framework.api.network.MessageContext;
import com.calnevo.persona5combat.battle.BattleManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** No Scguns ammunition handler runs while the sending player is in battle. */
@Mixin(targets = {
        "top.ribs.scguns.network.message.C2SMessageReload",
        "top.ribs.scguns.network.message.C2SMessageGunLoaded",
        "top.ribs.scguns.network.message.C2SMessageReloadByproduct",
        "top.ribs.scguns.network.message.C2SMessageLeftOverAmmo",
        "top.ribs.scguns.network.message.C2SMessageSwapAmmo"
}, remap = false)
public abstract class ScgunsPacketMixin {
    // The handler is static to match the targets, and its message parameter is coerced to Object
    // because each target declares a different message type.
    @Inject(method = "handle", at = @At("HEAD"), cancellable = true)
    private static void persona$turnAmmoPacket(@Coerce Object message, MessageContext context, CallbackInfo ci) {
        // getPlayer yields an Optional, so an absent player, or a player not in battle, lets the
        // handler run normally.
        if (context.getPlayer().filter(player -> BattleManager.inBattle(player)).isPresent()) {
            // The context is marked handled before cancelling, so the message still counts as
            // handled even though its body is skipped.
            context.setHandled(true);
            ci.cancel();
        }
    }
}
