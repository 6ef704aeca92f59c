// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl (not served here): only the members this mod calls.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemOnPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/** A player's connection: keeps what the server sends it (chat lines, packets) for the host to read. */
public class ServerGamePacketListenerImpl {
    /** A chat line, or an action-bar line when actionBar is set. */
    public record Message(Component text, boolean actionBar) {
    }

    private final MinecraftServer server;
    public final ServerPlayer player;
    public final List<Message> messages = new ArrayList<>();
    public final List<Object> packets = new ArrayList<>();

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    /**
     * Only kept in the list; Minecraft's listener writes the packet to the client's connection.
     */
    public void send(Object packet) { packets.add(packet); }

    public void teleport(double x, double y, double z, float yRot, float xRot) {
        // Moves at once; Minecraft sends the client a position packet and awaits its confirmation.
        player.moveTo(x, y, z, yRot, xRot);
        player.setYHeadRot(yRot);
    }

    /** Swaps the hands, or drops one item or the whole selected stack (dropped items leave the inventory). */
    public void handlePlayerAction(ServerboundPlayerActionPacket packet) {
        switch (packet.getAction()) {
            case SWAP_ITEM_WITH_OFFHAND -> {
                ItemStack off = player.getOffhandItem();
                player.setItemInHand(InteractionHand.OFF_HAND, player.getMainHandItem());
                player.setItemInHand(InteractionHand.MAIN_HAND, off);
            }
            case DROP_ITEM -> player.getMainHandItem().shrink(1);
            case DROP_ALL_ITEMS -> player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
    }

    public void handleUseItem(ServerboundUseItemPacket packet) {
        if (!player.getItemInHand(packet.getHand()).isEmpty()) player.startUsingItem(packet.getHand());
    }

    /** Using an item on a block: the plain items here act as when used in the air. */
    public void handleUseItemOn(ServerboundUseItemOnPacket packet) {
        if (!player.getItemInHand(packet.getHand()).isEmpty()) player.startUsingItem(packet.getHand());
    }

    /** An entity within reach is interacted with: the hand swings at it. */
    public void handleInteract(ServerboundInteractPacket packet) {
        Entity target = player.level().getEntity(packet.getEntityId());
        if (target != null && player.distanceTo(target) <= player.entityInteractionRange() + 3) player.swing(packet.getHand(), true);
    }
}
