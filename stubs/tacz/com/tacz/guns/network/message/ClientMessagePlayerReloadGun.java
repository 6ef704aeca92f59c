// Stand-in for TaCZ's com.tacz.guns.network.message.ClientMessagePlayerReloadGun (optional mod, not served here): only the members persona5combat calls.
package com.tacz.guns.network.message;

import com.tacz.guns.api.entity.IGunOperator;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client to server: starts reloading the drawn gun. */
public record ClientMessagePlayerReloadGun() {
    public static void handle(ClientMessagePlayerReloadGun message, IPayloadContext context) {
        Player player = context.player();
        IGunOperator op = IGunOperator.fromLivingEntity(player);
        op.reload();
    }
}
