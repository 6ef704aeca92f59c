// Stand-in for TaCZ's com.tacz.guns.network.message.ClientMessagePlayerShoot (optional mod, not served here): only the members persona5combat calls.
package com.tacz.guns.network.message;

import com.tacz.guns.api.entity.IGunOperator;

import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client to server: fire the drawn gun with this aim; the timestamp is in milliseconds since the draw. */
public record ClientMessagePlayerShoot(float pitch, float yaw, long timestamp) {
    public static void handle(ClientMessagePlayerShoot message, IPayloadContext context) {
        IGunOperator.fromLivingEntity(context.player()).shoot(message::pitch, message::yaw, message.timestamp());
    }
}
