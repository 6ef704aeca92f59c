// Stand-in for Framework's com.mrcrayfish.framework.api.network.MessageContext (optional mod, not served here): only the members persona5combat calls.
package com.mrcrayfish.framework.api.network;

import java.util.Optional;

import net.minecraft.world.entity.player.Player;

/** The context a message handler runs in: the sending player (server side) and whether the message was handled. */
public class MessageContext {
    private final Player player;
    private boolean handled;

    public MessageContext(Player player) {
        this.player = player;
    }

    public Optional<Player> getPlayer() {
        return Optional.ofNullable(player);
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }
}
