// Stand-in for TaCZ's com.tacz.guns.network.message.ClientMessagePlayerMelee (optional mod, not served here): only the members persona5combat calls.
package com.tacz.guns.network.message;

import com.tacz.guns.api.entity.IGunOperator;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client to server: strikes with the drawn gun. */
public record ClientMessagePlayerMelee() {
    public static void handle(ClientMessagePlayerMelee message, IPayloadContext context) {
        Player player = context.player();
        IGunOperator op = IGunOperator.fromLivingEntity(player);
        op.melee();
    }
}
