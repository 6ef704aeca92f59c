/*
 * Keeps clients informed of each player's active Persona so the costume layer can choose an
 * outfit. The server checks every player every 10 ticks and broadcasts only when the Persona
 * differs from the last value sent, which is kept in LAST. Login and start-of-tracking send the
 * current state directly, because the tick sends only on change. On the client, packets write into
 * PresentationClient.COSTUMES.
 */
package com.calnevo.persona5combat.expansion;

import com.calnevo.persona5combat.battle.PlayerStats;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Sends each player's active Persona to themselves and tracking clients for costume rendering. */
@EventBusSubscriber(modid = "persona5combat")
public final class CostumeNetwork {
    /**
     * Last Persona sent per player, server side. It is cleared on logout so a reconnecting player
     * is sent again.
     */
    private static final Map<UUID, String> LAST = new HashMap<>();

    public static void register(RegisterPayloadHandlersEvent e) {
        // enqueueWork moves the map update onto the client's main thread, where rendering reads
        // it.
        e.registrar("1.1").playToClient(State.TYPE, State.CODEC, (packet, context) -> context.enqueueWork(() ->
                PresentationClient.COSTUMES.put(packet.player(), packet.persona())));
    }

    private static State state(ServerPlayer p) {
        return new State(p.getUUID(), PlayerStats.persona(p).id);
    }

    @SubscribeEvent
    public static void tick(PlayerTickEvent.Post e) {
        // Runs the comparison only on ticks where tickCount is a multiple of 10, at most twice a
        // second per player.
        if (!(e.getEntity() instanceof ServerPlayer p) || p.tickCount % 10 != 0) return;
        State s = state(p);
        // put returns the previous value, so the first check for a player (null before) sends, and
        // later checks send only after a change.
        if (!Objects.equals(LAST.put(s.player, s.persona), s.persona))
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(p, s);
    }

    @SubscribeEvent
    public static void tracking(PlayerEvent.StartTracking e) {
        // A player who starts watching another needs that player's current costume, because the
        // periodic send happens only on change.
        if (e.getEntity() instanceof ServerPlayer watcher && e.getTarget() instanceof ServerPlayer target)
            PacketDistributor.sendToPlayer(watcher, state(target));
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) PacketDistributor.sendToPlayer(p, state(p));
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent e) {
        LAST.remove(e.getEntity().getUUID());
    }

    public record State(UUID player, String persona) implements CustomPacketPayload {
        public static final Type<State> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
                "persona5combat", "costume_state"));
        /**
         * The Persona id is written and read with a 64-character limit.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, State> CODEC = StreamCodec.of(
                (buf, value) -> { buf.writeUUID(value.player); buf.writeUtf(value.persona, 64); },
                buf -> new State(buf.readUUID(), buf.readUtf(64)));

        @Override public Type<State> type() { return TYPE; }
    }
}
