// Stand-in for NeoForge/FML's net.neoforged.neoforge.network.PacketDistributor (not served here): only the members this mod calls.
package net.neoforged.neoforge.network;

import java.util.function.Supplier;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Server and one client in one JVM: each payload is encoded with its own codec, decoded again and handed
 * to the handler of the other side. Only the server player of the local client has a client to receive.
 */
public class PacketDistributor {
    /** Tracking distance in blocks for payloads sent to the players tracking an entity. */
    private static final double TRACKING_RANGE = 128.0;

    /** The local client player; the host wires it to its client. */
    public static Supplier<Player> clientPlayer = () -> null;

    /** Sees every payload that is sent (the server player is the receiver or, for server-bound ones, the sender). */
    public static Listener listener = (player, toClient, payload) -> { };

    public interface Listener {
        void sent(ServerPlayer player, boolean toClient, CustomPacketPayload payload);
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public void enqueueWork(Runnable task) {
            // Runs the task at once on the calling thread; NeoForge queues it for the main thread
            // instead.
            task.run();
        }
    }

    public static void sendToServer(CustomPacketPayload payload) {
        Player local = clientPlayer.get();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (local == null || server == null) return;
        ServerPlayer sender = server.getPlayerList().getPlayer(local.getUUID());
        if (sender == null) return;
        listener.sent(sender, false, payload);
        deliver(payload, false, sender);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        listener.sent(player, true, payload);
        Player local = clientPlayer.get();
        if (local != null && local.getUUID().equals(player.getUUID())) deliver(payload, true, local);
        else roundTrip(payload); // no client for this player; the payload still goes through its codec
    }

    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            // A fixed 128-block radius in the same level picks receivers, not the entity tracker
            // NeoForge uses.
            if (p == entity || p.level() == entity.level() && p.distanceToSqr(entity) <= TRACKING_RANGE * TRACKING_RANGE)
                sendToPlayer(p, payload);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload, boolean toClient, Player receiver) {
        PayloadRegistrar.Channel<T> channel = (PayloadRegistrar.Channel<T>) PayloadRegistrar.CHANNELS.get(payload.type());
        if (channel == null) return; // not one of the mod's payloads: nothing here receives it
        IPayloadHandler<T> handler = toClient ? channel.clientHandler() : channel.serverHandler();
        if (handler == null) throw new IllegalStateException("Payload " + payload.type() + " is not received on the "
                + (toClient ? "client" : "server"));
        handler.handle(roundTrip(payload), new Context(receiver));
    }

    /** Encodes the payload with its codec into a fresh buffer and decodes it again, as the wire would. */
    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> T roundTrip(T payload) {
        PayloadRegistrar.Channel<T> channel = (PayloadRegistrar.Channel<T>) PayloadRegistrar.CHANNELS.get(payload.type());
        if (channel == null) return payload;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(io.netty.buffer.Unpooled.buffer(), RegistryAccess.EMPTY);
        channel.codec().encode(buf, payload);
        return channel.codec().decode(buf);
    }
}
