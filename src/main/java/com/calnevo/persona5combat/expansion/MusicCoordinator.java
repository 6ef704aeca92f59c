/*
 * Every fifth server tick, maps each online player to their battle id, or to the all-zero NONE
 * marker when they are not in a battle. On the first sight of a battle it creates one Session,
 * holding a track drawn from the battle's music group and an epoch 1.8 s ahead. It sends that
 * session on a first sight or a change, then again on every hundredth tick, and sends a stop state
 * when a player leaves a battle. Each pass ends by pruning sessions whose battle has no online
 * player and entries for offline players. Both maps are cleared when the server stops.
 */
package com.calnevo.persona5combat.expansion;

import com.calnevo.persona5combat.battle.Battle;
import com.calnevo.persona5combat.battle.BattleManager;
import com.calnevo.persona5combat.battle.Combatant;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Single authority for music selection. Players in the same battle receive
 * one immutable session and derive their playback phase from its shared epoch.
 */
@EventBusSubscriber(modid = "persona5combat")
public final class MusicCoordinator {
    private static final UUID NONE = new UUID(0L, 0L);
    private record Session(String track, long epoch) {}
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();
    private static final Map<UUID, UUID> PLAYERS = new HashMap<>();

    /**
     * main_boss returns at once, while mini_boss only records the group and keeps scanning.
     * Example: combatants [a mini_boss type, a main_boss type] give "main_boss", and no matches
     * give "battle".
     */
    public static String group(Battle battle) {
        String group = "battle";
        for (Combatant c : battle.combatants) {
            String type = BuiltInRegistries.ENTITY_TYPE.getKey(c.entity.getType()).toString();
            if (MusicCatalog.RULES.getOrDefault("main_boss", Set.of()).contains(type))
                return "main_boss";
            if (MusicCatalog.RULES.getOrDefault("mini_boss", Set.of()).contains(type))
                group = "mini_boss";
        }
        return group;
    }

    @SubscribeEvent
    public static void tick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        if (server.getTickCount() % 5 != 0) return;
        Set<UUID> alive = new HashSet<>();
        long now = System.currentTimeMillis();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Battle battle = BattleManager.battleOf(player);
            UUID id = battle == null ? NONE : battle.id;
            if (battle != null) alive.add(id);
            // put returns the id from the previous pass, or null for a player not yet tracked; the
            // transitions below are detected from it.
            UUID previous = PLAYERS.put(player.getUUID(), id);
            if (battle == null) {
                // Only a player who was in a battle last pass gets the empty stop state, so a new
                // player outside a battle receives nothing.
                if (previous != null && !previous.equals(NONE))
                    PacketDistributor.sendToPlayer(player, new MusicNetwork.State(NONE, "", 0L, now));
                continue;
            }
            Session session = SESSIONS.computeIfAbsent(id, key -> {
                List<MusicCatalog.Track> choices = MusicCatalog.group(group(battle));
                // The track is picked from the battle id's hash, so a given battle id always maps
                // to the same track. floorMod keeps negative hashes in range. The group needs at
                // least one track, because floorMod by zero throws ArithmeticException.
                MusicCatalog.Track t = choices.get(Math.floorMod(key.hashCode(), choices.size()));
                // The epoch is 1800 ms in the future, so phaseMillis clamps every client to phase
                // 0 until that moment.
                return new Session(t.id(), now + 1800L);
            });
            // This pass runs only when the tick is a multiple of 5, so the % 100 check resends an
            // unchanged session on every twentieth pass.
            if (id.equals(previous) && server.getTickCount() % 100 != 0) continue;
            PacketDistributor.sendToPlayer(player, new MusicNetwork.State(
                    id, session.track, session.epoch, now));
        }
        // A battle whose players are all offline loses its session. If a player returns later, a
        // new epoch is chosen from the current time.
        SESSIONS.keySet().retainAll(alive);
        Set<UUID> online = new HashSet<>();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) online.add(p.getUUID());
        PLAYERS.keySet().retainAll(online);
    }

    @SubscribeEvent
    public static void stop(ServerStoppingEvent e) {
        SESSIONS.clear();
        PLAYERS.clear();
    }
    private MusicCoordinator() {}
}
