// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundUseItemPacket (not served here): only the members this mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.world.InteractionHand;

/** The player uses the item in a hand. */
public class ServerboundUseItemPacket {
    private final InteractionHand hand;

    /**
     * Minecraft's also carries a sequence number.
     */
    public ServerboundUseItemPacket(InteractionHand hand) { this.hand = hand; }

    public InteractionHand getHand() { return hand; }
}
