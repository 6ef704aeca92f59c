// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundUseItemOnPacket (not served here): only the members this mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;

/** The player uses the item in a hand on a block. */
public class ServerboundUseItemOnPacket {
    private final InteractionHand hand;
    private final BlockHitResult hit;

    /**
     * Minecraft's constructor also takes a sequence number.
     */
    public ServerboundUseItemOnPacket(InteractionHand hand, BlockHitResult hit) {
        this.hand = hand;
        this.hit = hit;
    }

    public InteractionHand getHand() { return hand; }
    public BlockHitResult getHitResult() { return hit; }
}
