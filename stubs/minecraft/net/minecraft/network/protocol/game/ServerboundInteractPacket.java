// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundInteractPacket (not served here): only the members this mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.world.InteractionHand;

/** The player interacts with an entity, by id, with a hand. */
public class ServerboundInteractPacket {
    private final int entityId;
    private final InteractionHand hand;

    public ServerboundInteractPacket(int entityId, InteractionHand hand) {
        this.entityId = entityId;
        this.hand = hand;
    }

    public int getEntityId() { return entityId; }
    public InteractionHand getHand() { return hand; }
}
