/*
 * Defines two payloads under protocol version "1.2". State carries a battle id, a track id, the
 * session epoch and the server's send time to the client. Clock is a round trip: the client sends
 * its own timestamp, and the server echoes it together with its wall-clock time. Both client-side
 * handlers are queued onto the client main thread through enqueueWork. The server reply is built
 * directly inside the handler, under a lock on LAST_PROBE.
 */
package com.calnevo.persona5combat.expansion;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class MusicNetwork {
    public record State(UUID battle, String track, long epochMillis, long serverMillis)
            implements CustomPacketPayload {
        public static final Type<State> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("persona5combat", "music_state"));
        public static final StreamCodec<RegistryFriendlyByteBuf, State> CODEC = StreamCodec.of(
                (b, p) -> { b.writeUUID(p.battle); b.writeUtf(p.track, 128);
                    b.writeLong(p.epochMillis); b.writeLong(p.serverMillis); },
                b -> new State(b.readUUID(), b.readUtf(128), b.readLong(), b.readLong()));
        @Override public Type<State> type() { return TYPE; }
    }
    public record Clock(long clientSent, long serverMillis) implements CustomPacketPayload {
        public static final Type<Clock> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("persona5combat", "music_clock"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Clock> CODEC = StreamCodec.of(
                (b, p) -> { b.writeLong(p.clientSent); b.writeLong(p.serverMillis); },
                b -> new Clock(b.readLong(), b.readLong()));
        @Override public Type<Clock> type() { return TYPE; }
    }

    /**
     * Holds the time of the last answered probe for each player UUID, and is touched only inside
     * synchronized (LAST_PROBE).
     */
    private static final Map<UUID, Long> LAST_PROBE = new WeakHashMap<>();

    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar r = event.registrar("1.2");
        r.playToClient(State.TYPE, State.CODEC, (p, c) -> c.enqueueWork(() -> BattleMusic.receive(p)));
        r.playBidirectional(Clock.TYPE, Clock.CODEC, (p, c) -> {
            if (c.player() instanceof ServerPlayer sp) {
                long now = System.currentTimeMillis();
                // Rate-limit clock probes per player to one every 200 ms
                synchronized (LAST_PROBE) {
                    // With no entry the default is 0, so a player's first probe is always
                    // answered. Example: a probe at 1000 is answered, one at 1150 gets no reply,
                    // and one at 1200 is answered.
                    if (now - LAST_PROBE.getOrDefault(sp.getUUID(), 0L) >= 200L) {
                        LAST_PROBE.put(sp.getUUID(), now);
                        PacketDistributor.sendToPlayer(sp, new Clock(p.clientSent(), now));
                    }
                }
            } else c.enqueueWork(() -> BattleMusic.clock(p));
        });
    }
    private MusicNetwork() {}
}
