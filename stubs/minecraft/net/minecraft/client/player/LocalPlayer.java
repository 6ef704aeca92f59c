// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer (not served here): only the members this mod calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.StatsCounter;
import net.minecraft.world.InteractionHand;

/** The player this client controls: its connection, its movement input, its statistics and the messages it shows. */
public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener connection;
    public Input input = new Input();
    private final StatsCounter stats = new StatsCounter();
    /** What the client showed in chat or on the action bar, for the host to read. */
    public final List<ServerGamePacketListenerImpl.Message> messages = new ArrayList<>();

    public LocalPlayer(ClientLevel level, GameProfile profile, ClientPacketListener connection) {
        super(level, profile);
        this.connection = connection;
    }

    public StatsCounter getStats() {
        return stats;
    }

    // Declared here (as in the game) so mixins can hook the local player's copies.
    @Override
    public boolean isUsingItem() {
        return super.isUsingItem();
    }

    @Override
    public InteractionHand getUsedItemHand() {
        return super.getUsedItemHand();
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add(new ServerGamePacketListenerImpl.Message(message, actionBar));
    }

    /** The drop key: asks the server (in this JVM) to drop one item or the whole selected stack. */
    public boolean drop(boolean fullStack) {
        ServerPlayer self = Minecraft.getInstance().hasSingleplayerServer()
                ? Minecraft.getInstance().getSingleplayerServer().getPlayerList().getPlayer(getUUID()) : null;
        // Without a single-player server nothing is dropped; the game sends the packet over the
        // connection.
        if (self == null) return false;
        self.connection.handlePlayerAction(new ServerboundPlayerActionPacket(fullStack
                ? ServerboundPlayerActionPacket.Action.DROP_ALL_ITEMS : ServerboundPlayerActionPacket.Action.DROP_ITEM));
        return true;
    }
}
