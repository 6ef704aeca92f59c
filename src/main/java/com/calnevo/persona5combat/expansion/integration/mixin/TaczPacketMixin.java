/*
 * Blocks seven TaCZ player gun messages while the sending player is in a battle, by cancelling
 * each message class's static handle method at its head. @Coerce Object lets one injector match
 * all seven handle signatures, even though each takes its own message type as the first parameter.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.battle.BattleManager;

import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = {
        "com.tacz.guns.network.message.ClientMessagePlayerDrawGun",
        "com.tacz.guns.network.message.ClientMessagePlayerReloadGun",
        "com.tacz.guns.network.message.ClientMessagePlayerCancelReload",
        "com.tacz.guns.network.message.ClientMessagePlayerBoltGun",
        "com.tacz.guns.network.message.ClientMessagePlayerMelee",
        "com.tacz.guns.network.message.ClientMessagePlayerShoot",
        "com.tacz.guns.network.message.ClientMessagePlayerFireSelect"
}, remap = false)
public abstract class TaczPacketMixin {

    @Inject(method = "handle", at = @At("HEAD"), cancellable = true)
    private static void persona$taczPacket(@Coerce Object message,
                                           IPayloadContext context,
                                           CallbackInfo ci) {
        // BattleManager.inBattle decides per player taken from the payload context; outside a
        // battle the message is handled normally.
        if (BattleManager.inBattle(context.player())) ci.cancel();
    }
}
