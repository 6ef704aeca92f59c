/*
 * Carries friendly team duels from setup to start. handleSetup builds two sides, validates every
 * member with problem, and invites everyone except the challenger, who counts as accepted. respond
 * records each answer; the last acceptance revalidates and hands both player lists to
 * BattleManager.startDuel. A single decline, a failed check, or tick running the timer to zero
 * drops the duel and notifies all its members.
 */
package com.calnevo.persona5combat.battle;

import com.calnevo.persona5combat.config.P5Config;
import com.calnevo.persona5combat.network.Payloads;
import com.calnevo.persona5combat.team.Notification;
import com.calnevo.persona5combat.team.TeamManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Friendly duels — friendly multi-person battles. The challenger picks allies and enemies;
 * everyone invited must accept before it starts. */
public final class DuelManager {

    /**
     * The random id is the map key and the id carried in each invitation; sideA starts with the
     * challenger.
     */
    private static final class Duel {
        final UUID id = UUID.randomUUID();
        UUID challenger;
        final List<UUID> sideA = new ArrayList<>(), sideB = new ArrayList<>();
        final Set<UUID> accepted = new HashSet<>();
        int ticksLeft;

        List<UUID> all() { List<UUID> l = new ArrayList<>(sideA); l.addAll(sideB); return l; }
    }

    private static final Map<UUID, Duel> DUELS = new HashMap<>();

    private static void err(ServerPlayer p, String key) {
        p.displayClientMessage(Component.translatable("persona5combat.err." + key), true);
    }

    public static void handleSetup(ServerPlayer challenger, Payloads.DuelSetup s) {
        Duel d = new Duel();
        d.challenger = challenger.getUUID();
        d.sideA.add(challenger.getUUID());
        // Caps each side at 4, so the challenger brings at most 3 allies; enemies already listed
        // as allies, or listed twice, are skipped.
        for (UUID u : s.allies()) if (!d.sideA.contains(u) && d.sideA.size() < 4) d.sideA.add(u);
        for (UUID u : s.enemies()) if (!d.sideA.contains(u) && !d.sideB.contains(u) && d.sideB.size() < 4) d.sideB.add(u);
        if (d.sideB.isEmpty()) { err(challenger, "duel_no_opponent"); return; }
        String bad = problem(challenger, d);
        if (bad != null) { err(challenger, bad); return; }

        d.accepted.add(challenger.getUUID());
        // The timeout is configured in seconds and converted to ticks: 30 gives 600 tick calls.
        d.ticksLeft = P5Config.SERVER.requestTimeout.get() * 20;
        DUELS.put(d.id, d);
        String a = names(d.sideA), b = names(d.sideB);
        for (UUID u : d.all()) {
            if (u.equals(d.challenger)) continue;
            TeamManager.notify(u, Notification.Type.DUEL_REQUEST,
                    "persona5combat.notif.duel_request", d.id, challenger.getGameProfile().getName(), a, b);
        }
        TeamManager.notify(challenger.getUUID(), Notification.Type.INFO,
                "persona5combat.notif.duel_sent", null, a, b);
    }

    /**
     * Checks members in order, side A first, and returns the first failing key, which the callers
     * append to persona5combat.err.; null means all pass. Only the challenger is exempt from the
     * friendly check, and distance is compared squared to avoid a square root.
     */
    private static String problem(ServerPlayer challenger, Duel d) {
        double range = P5Config.SERVER.duelRange.get();
        for (UUID u : d.all()) {
            ServerPlayer p = challenger.server.getPlayerList().getPlayer(u);
            if (p == null) return "offline";
            if (!u.equals(challenger.getUUID()) && !TeamManager.friendly(challenger.getUUID(), u))
                return "duel_not_friendly";
            if (p.level() != challenger.level() || p.distanceToSqr(challenger) > range * range)
                return "duel_too_far";
            if (BattleManager.inBattle(p)) return "in_battle";
            if (!p.isAlive() || p.isSpectator()) return "duel_unavailable";
        }
        return null;
    }

    private static void failed(Duel d, String reason) {
        for (UUID u : d.all())
            TeamManager.notify(u, Notification.Type.WARNING,
                    "persona5combat.notif.duel_failed_reason", null, "persona5combat.err." + reason);
    }

    private static String names(List<UUID> l) {
        StringJoiner j = new StringJoiner(", ");
        for (UUID u : l) j.add(TeamManager.nameOf(u));
        return j.toString();
    }

    public static void respond(ServerPlayer p, UUID duelId, boolean accept) {
        Duel d = DUELS.get(duelId);
        if (d == null) { err(p, "duel_expired"); return; }
        // Any decline cancels the whole duel, and every member, the decliner included, is told.
        if (!accept) {
            DUELS.remove(duelId);
            for (UUID u : d.all())
                TeamManager.notify(u, Notification.Type.INFO,
                        "persona5combat.notif.duel_declined", null, p.getGameProfile().getName());
            return;
        }
        d.accepted.add(p.getUUID());
        // The set ignores repeated accepts, so the duel starts only once each listed member has
        // accepted; until then only the challenger hears of progress.
        if (!d.accepted.containsAll(d.all())) {
            TeamManager.notify(d.challenger, Notification.Type.INFO,
                    "persona5combat.notif.duel_accepted", null, p.getGameProfile().getName());
            return;
        }
        // Removed before revalidating, so a failure here ends the duel rather than leaving it
        // waiting; conditions may have changed since setup.
        DUELS.remove(duelId);
        ServerPlayer challenger = p.server.getPlayerList().getPlayer(d.challenger);
        String bad = challenger == null ? "offline" : problem(challenger, d);
        if (bad != null) { failed(d, bad); return; }
        List<ServerPlayer> a = new ArrayList<>(), b = new ArrayList<>();
        for (UUID u : d.sideA) a.add(p.server.getPlayerList().getPlayer(u));
        for (UUID u : d.sideB) b.add(p.server.getPlayerList().getPlayer(u));
        // If startDuel refuses, the members hear duel_unavailable.
        if (!BattleManager.startDuel(a, b)) failed(d, "duel_unavailable");
    }

    public static void reset() { DUELS.clear(); }

    public static void tick() {
        // The copy lets expired duels be removed during the loop; expiry notifies the challenger
        // too.
        for (Duel d : new ArrayList<>(DUELS.values())) {
            if (--d.ticksLeft <= 0) {
                DUELS.remove(d.id);
                for (UUID u : d.all())
                    TeamManager.notify(u, Notification.Type.INFO, "persona5combat.notif.duel_expired", null);
            }
        }
    }

    private DuelManager() {}
}
