// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl (not served here): only the members this mod calls.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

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

    public void send(Object packet) { packets.add(packet); }

    public void teleport(double x, double y, double z, float yRot, float xRot) {
        player.moveTo(x, y, z, yRot, xRot);
        player.setYHeadRot(yRot);
    }
}
