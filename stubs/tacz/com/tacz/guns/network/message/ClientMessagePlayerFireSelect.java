// Stand-in for TaCZ's com.tacz.guns.network.message.ClientMessagePlayerFireSelect (optional mod, not served here): only the members persona5combat calls.
package com.tacz.guns.network.message;

import com.tacz.guns.api.entity.IGunOperator;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client to server: switches the drawn gun to its next fire mode. */
public record ClientMessagePlayerFireSelect() {
    public static void handle(ClientMessagePlayerFireSelect message, IPayloadContext context) {
        Player player = context.player();
        IGunOperator op = IGunOperator.fromLivingEntity(player);
        op.fireSelect();
    }
}
