/*
 * Server-side team logic, run as static methods over the TeamData of the current server: it
 * changes teams, membership, alliances and each player's notification list, then marks the data
 * dirty and sends packets. Client requests come in through handleAction and
 * handleNotificationAction. Team invites and alliance requests are stored as actionable
 * notifications whose ref is a team id, and accepting one later joins the team or forms the
 * alliance. Most changes end with syncAll, so every online player gets a fresh TeamSync; tick also
 * resyncs on a fixed call count, and onLogin records names for offline lookups.
 */
package com.calnevo.persona5combat.team;

import com.calnevo.persona5combat.battle.DuelManager;
import com.calnevo.persona5combat.battle.PlayerStats;
import com.calnevo.persona5combat.config.P5Config;
import com.calnevo.persona5combat.network.Payloads;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/** Server-side social logic: teams, alliances and notifications. */
public final class TeamManager {
    /**
     * Everything here is static, so no instance is ever made.
     */
    private TeamManager() {}

    /**
     * Fills the team id and leader fields of TeamSync when the player has no team; the boolean
     * sent beside them tells the client which case applies.
     */
    private static final UUID ZERO = new UUID(0L, 0L);
    /**
     * notify trims each player's list to this many entries by dropping the oldest ones.
     */
    public static final int MAX_NOTIFICATIONS = 60;

    /**
     * Returns null when no server is running; teamOf checks for that, but most other methods call
     * data() without checking.
     */
    public static MinecraftServer server() { return ServerLifecycleHooks.getCurrentServer(); }
    public static TeamData data() { return TeamData.get(server()); }

    /**
     * Null both when no server is running and when the player has no team.
     */
    public static Team teamOf(UUID player) { return server() == null ? null : data().teamOf(player); }
    /**
     * sameTeam(a, a) is true whenever a has a team, because a is in its own member set.
     */
    public static boolean sameTeam(UUID a, UUID b) { Team t = teamOf(a); return t != null && t.members.contains(b); }
    public static boolean allied(UUID a, UUID b) {
        Team ta = teamOf(a), tb = teamOf(b);
        // The ta != tb check keeps a team from counting as its own ally. Only ta's set is read,
        // but accepting a request adds the link on both sides, and breaking or disbanding removes
        // it from both sides.
        return ta != null && tb != null && ta != tb && ta.allies.contains(tb.id);
    }
    /** True if both are the same player, teammates or allies. */
    public static boolean friendly(UUID a, UUID b) { return a.equals(b) || sameTeam(a, b) || allied(a, b); }
    /**
     * Uses the live profile name if the player is online, else the name stored at login, else the
     * first 8 characters of the UUID string, e.g. "123e4567" from "123e4567-e89b-...".
     */
    public static String nameOf(UUID id) {
        ServerPlayer p = server().getPlayerList().getPlayer(id);
        if (p != null) return p.getGameProfile().getName();
        return data().names.getOrDefault(id, id.toString().substring(0, 8));
    }
    public static List<ServerPlayer> onlineMembers(Team t) {
        List<ServerPlayer> l = new ArrayList<>();
        if (t == null) return l;
        // Offline members are skipped, and the result keeps the order of t.members.
        for (UUID u : t.members) { ServerPlayer p = server().getPlayerList().getPlayer(u); if (p != null) l.add(p); }
        return l;
    }

    /* ---------- notifications ---------- */

    public static Notification notify(UUID player, Notification.Type type, String key, UUID ref, String... args) {
        TeamData d = data();
        // Ids come from a counter kept in TeamData, so each id is unique and increasing. The args
        // are copied into a mutable list.
        Notification n = new Notification(d.nextNotificationId++, type, key, new ArrayList<>(List.of(args)), ref,
                System.currentTimeMillis());
        List<Notification> list = d.notificationsOf(player);
        // The newest entry goes in at index 0, so trimming from the tail drops the oldest. With 60
        // stored, a 61st entry pushes out the one at index 60.
        list.add(0, n);
        while (list.size() > MAX_NOTIFICATIONS) list.remove(list.size() - 1);
        d.setDirty();
        ServerPlayer p = server().getPlayerList().getPlayer(player);
        // Only online players get the push; offline players receive the whole list later through
        // sendNotifications on login.
        if (p != null) PacketDistributor.sendToPlayer(p, new Payloads.NotificationPush(n));
        return n;
    }

    public static void notifyTeam(Team t, Notification.Type type, String key, String... args) {
        if (t == null) return;
        // Each member gets a separate copy with its own id and a null ref, so each one can be
        // dismissed on its own.
        for (UUID u : t.members) notify(u, type, key, null, args);
    }

    public static void sendNotifications(ServerPlayer p) {
        // Sends a copy of the stored list so the packet does not hold the live list that later
        // actions change.
        PacketDistributor.sendToPlayer(p, new Payloads.Notifications(new ArrayList<>(data().notificationsOf(p.getUUID()))));
    }

    private static void error(ServerPlayer p, String key, Object... args) {
        // Builds the key under the persona5combat.err. prefix; true shows the message on the
        // action bar instead of in chat.
        p.displayClientMessage(Component.translatable("persona5combat.err." + key, args), true);
    }

    /* ---------- sync ---------- */

    public static void syncAll() {
        MinecraftServer s = server();
        // Does nothing when no server is running.
        if (s == null) return;
        for (ServerPlayer p : s.getPlayerList().getPlayers()) sync(p);
    }

    /**
     * Builds the team screen for one player. Players without a team get only hasTeam false and
     * four empty lists.
     */
    public static void sync(ServerPlayer p) {
        TeamData d = data();
        Team t = d.teamOf(p.getUUID());
        List<Payloads.Member> members = new ArrayList<>();
        List<Payloads.Entry> invitable = new ArrayList<>();
        List<Payloads.TeamEntry> teams = new ArrayList<>();
        List<Payloads.Entry> duel = new ArrayList<>();
        // Sent so the client can show the size cap.
        int max = P5Config.SERVER.maxTeamSize.get();

        if (t != null) {
            for (UUID u : t.members) {
                ServerPlayer m = server().getPlayerList().getPlayer(u);
                if (m != null) {
                    // Online members carry live health, SP, level and persona id.
                    members.add(new Payloads.Member(u, m.getGameProfile().getName(), true, m.getHealth(),
                            m.getMaxHealth(), PlayerStats.getSp(m), PlayerStats.maxSp(m), m.experienceLevel,
                            PlayerStats.persona(m).id));
                } else {
                    // Offline members are still listed, with their stored name and zeroed stats.
                    members.add(new Payloads.Member(u, nameOf(u), false, 0, 0, 0, 0, 0, ""));
                }
            }
            // Only online players with no team can be invited. The viewer is never among them,
            // because in this branch the viewer has a team.
            for (ServerPlayer o : server().getPlayerList().getPlayers())
                if (d.teamOf(o.getUUID()) == null)
                    invitable.add(new Payloads.Entry(o.getUUID(), o.getGameProfile().getName(), ""));
            // Lists every other team, with whether it is allied and whether this team already has
            // an unresolved alliance request in that team's leader's notifications, so the client
            // can show it as pending.
            for (Team other : d.teams.values()) {
                if (other == t) continue;
                boolean requested = false;
                for (Notification n : d.notificationsOf(other.leader))
                    if (n.type == Notification.Type.ALLIANCE_REQUEST && !n.resolved && n.ref.equals(t.id)) { requested = true; break; }
                teams.add(new Payloads.TeamEntry(other.id, other.name, nameOf(other.leader), other.members.size(),
                        t.allies.contains(other.id), requested));
            }
            for (ServerPlayer o : server().getPlayerList().getPlayers()) {
                // Duel candidates are the other online players who are teammates or allies of the
                // viewer.
                if (o == p || !friendly(p.getUUID(), o.getUUID())) continue;
                Team ot = d.teamOf(o.getUUID());
                duel.add(new Payloads.Entry(o.getUUID(), o.getGameProfile().getName(), ot == null ? "" : ot.name));
            }
        }
        // Sends the flag first, so the client can tell the ZERO filler apart from real ids.
        PacketDistributor.sendToPlayer(p, new Payloads.TeamSync(t != null, t == null ? ZERO : t.id,
                t == null ? "" : t.name, t == null ? ZERO : t.leader, max, members, invitable, teams, duel));
    }

    /* ---------- actions ---------- */

    public static void handleAction(ServerPlayer p, Payloads.TeamAction a) {
        // Sends each client action to its handler. Unknown codes are ignored.
        switch (a.action()) {
            // A manual refresh resends both the team view and the notification list.
            case Payloads.TeamAction.SYNC -> { sync(p); sendNotifications(p); }
            case Payloads.TeamAction.CREATE -> create(p, a.text());
            case Payloads.TeamAction.INVITE -> invite(p, a.target());
            case Payloads.TeamAction.KICK -> kick(p, a.target());
            case Payloads.TeamAction.LEAVE -> leave(p);
            case Payloads.TeamAction.DISBAND -> disband(p);
            case Payloads.TeamAction.PROMOTE -> promote(p, a.target());
            case Payloads.TeamAction.ALLY_REQUEST -> requestAlliance(p, a.target());
            case Payloads.TeamAction.ALLY_BREAK -> breakAlliance(p, a.target());
            case Payloads.TeamAction.RENAME -> rename(p, a.text());
            default -> { }
        }
    }

    public static boolean create(ServerPlayer p, String name) {
        TeamData d = data();
        // A null name turns into an empty string, which then fails the length check.
        name = name == null ? "" : name.trim();
        // A player can belong to at most one team.
        if (d.teamOf(p.getUUID()) != null) { error(p, "already_in_team"); return false; }
        // The trimmed name must be 2 to 24 characters long.
        if (name.length() < 2 || name.length() > 24) { error(p, "bad_name"); return false; }
        // Names are unique across all teams, ignoring case, so "Phantom" blocks "phantom".
        for (Team t : d.teams.values()) if (t.name.equalsIgnoreCase(name)) { error(p, "name_taken"); return false; }
        Team t = new Team(UUID.randomUUID(), name, p.getUUID());
        // Both maps must change together: teams by id, and player to team id, which is what teamOf
        // reads.
        d.teams.put(t.id, t); d.playerTeam.put(p.getUUID(), t.id); d.setDirty();
        notify(p.getUUID(), Notification.Type.TEAM, "persona5combat.notif.team_created", t.id, name);
        syncAll();
        return true;
    }

    /**
     * Leader only. The new name follows the same 2 to 24 character rule as create.
     */
    private static void rename(ServerPlayer p, String name) {
        Team t = teamOf(p.getUUID());
        if (t == null || !t.isLeader(p.getUUID())) { error(p, "not_leader"); return; }
        name = name.trim();
        if (name.length() < 2 || name.length() > 24) { error(p, "bad_name"); return; }
        t.name = name; data().setDirty(); syncAll();
    }

    public static void invite(ServerPlayer p, UUID target) {
        TeamData d = data();
        Team t = d.teamOf(p.getUUID());
        if (t == null) { error(p, "no_team"); return; }
        if (!t.isLeader(p.getUUID())) { error(p, "not_leader"); return; }
        // Checks the size at invite time. join checks again, because the team may fill before the
        // invite is accepted.
        if (t.members.size() >= P5Config.SERVER.maxTeamSize.get()) { error(p, "team_full"); return; }
        ServerPlayer o = server().getPlayerList().getPlayer(target);
        // The target must be online.
        if (o == null) { error(p, "offline"); return; }
        if (d.teamOf(target) != null) { error(p, "target_in_team"); return; }
        for (Notification n : d.notificationsOf(target))
            if (n.type == Notification.Type.TEAM_INVITE && !n.resolved && n.ref.equals(t.id)) { error(p, "already_invited"); return; }
        // The ref holds the team id, so accepting later can look the team up even if the inviter
        // has left.
        notify(target, Notification.Type.TEAM_INVITE, "persona5combat.notif.invite", t.id, p.getGameProfile().getName(), t.name);
        notify(p.getUUID(), Notification.Type.INFO, "persona5combat.notif.invite_sent", null, o.getGameProfile().getName());
    }

    /**
     * Reached only when a team invite is accepted. It repeats the membership and size checks
     * because things may have changed since the invite was sent.
     */
    private static void join(ServerPlayer p, Team t) {
        TeamData d = data();
        if (d.teamOf(p.getUUID()) != null) { error(p, "already_in_team"); return; }
        if (t.members.size() >= P5Config.SERVER.maxTeamSize.get()) { error(p, "team_full"); return; }
        t.members.add(p.getUUID()); d.playerTeam.put(p.getUUID(), t.id); d.setDirty();
        notifyTeam(t, Notification.Type.TEAM, "persona5combat.notif.joined", p.getGameProfile().getName(), t.name);
        syncAll();
    }

    public static void leave(ServerPlayer p) {
        TeamData d = data();
        Team t = d.teamOf(p.getUUID());
        if (t == null) { error(p, "no_team"); return; }
        // The last member leaving disbands the team, so no empty team is ever left behind.
        if (t.members.size() <= 1) { disbandTeam(t); return; }
        t.members.remove(p.getUUID()); d.playerTeam.remove(p.getUUID());
        // The leaver is removed before get(0) runs, so the first remaining member takes over.
        // Example: members [A, B, C] with A leaving makes B the leader.
        if (t.isLeader(p.getUUID())) { t.leader = t.members.get(0); notifyTeam(t, Notification.Type.TEAM, "persona5combat.notif.leader", nameOf(t.leader)); }
        d.setDirty();
        // These messages go out after the removal, so the leaver gets only the you_left message
        // and not the team broadcast.
        notifyTeam(t, Notification.Type.TEAM, "persona5combat.notif.left", p.getGameProfile().getName());
        notify(p.getUUID(), Notification.Type.TEAM, "persona5combat.notif.you_left", null, t.name);
        syncAll();
    }

    private static void kick(ServerPlayer p, UUID target) {
        TeamData d = data();
        Team t = d.teamOf(p.getUUID());
        if (t == null || !t.isLeader(p.getUUID())) { error(p, "not_leader"); return; }
        // Kicking yourself or someone outside the team is ignored without any error.
        if (target.equals(p.getUUID()) || !t.members.contains(target)) return;
        t.members.remove(target); d.playerTeam.remove(target); d.setDirty();
        notify(target, Notification.Type.TEAM, "persona5combat.notif.kicked", null, t.name);
        notifyTeam(t, Notification.Type.TEAM, "persona5combat.notif.kicked_other", nameOf(target));
        syncAll();
    }

    private static void promote(ServerPlayer p, UUID target) {
        Team t = teamOf(p.getUUID());
        // A target who is not a member also gets the not_leader error.
        if (t == null || !t.isLeader(p.getUUID()) || !t.members.contains(target)) { error(p, "not_leader"); return; }
        t.leader = target; data().setDirty();
        notifyTeam(t, Notification.Type.TEAM, "persona5combat.notif.leader", nameOf(target));
        syncAll();
    }

    /**
     * Leader only; leave is how a non-leader exits.
     */
    private static void disband(ServerPlayer p) {
        Team t = teamOf(p.getUUID());
        if (t == null || !t.isLeader(p.getUUID())) { error(p, "not_leader"); return; }
        disbandTeam(t);
    }

    private static void disbandTeam(Team t) {
        TeamData d = data();
        // Members are told before the team is removed, while t.members still lists them.
        notifyTeam(t, Notification.Type.TEAM, "persona5combat.notif.disbanded", t.name);
        // The team is taken out of every ally's set, so no alliance points to a team that no
        // longer exists.
        for (UUID ally : t.allies) {
            Team o = d.teams.get(ally);
            if (o != null) { o.allies.remove(t.id); notifyTeam(o, Notification.Type.TEAM, "persona5combat.notif.alliance_broken", t.name); }
        }
        d.teams.remove(t.id);
        // Clears each member's mapping, so teamOf returns null for them afterwards.
        for (UUID m : t.members) d.playerTeam.remove(m);
        d.setDirty();
        syncAll();
    }

    private static void requestAlliance(ServerPlayer p, UUID otherTeam) {
        TeamData d = data();
        Team t = d.teamOf(p.getUUID());
        if (t == null) { error(p, "no_team"); return; }
        if (!t.isLeader(p.getUUID())) { error(p, "not_leader"); return; }
        Team o = d.teams.get(otherTeam);
        // A missing team, your own team or an existing ally is ignored without any error.
        if (o == null || o == t || t.allies.contains(o.id)) return;
        int max = P5Config.SERVER.maxAlliances.get();
        // The cap is checked against both teams now, and again on accepting.
        if (t.allies.size() >= max || o.allies.size() >= max) { error(p, "too_many_alliances"); return; }
        for (Notification n : d.notificationsOf(o.leader))
            if (n.type == Notification.Type.ALLIANCE_REQUEST && !n.resolved && n.ref.equals(t.id)) { error(p, "already_invited"); return; }
        // The request goes to the other team's current leader; ref carries the asking team's id
        // for acceptance.
        notify(o.leader, Notification.Type.ALLIANCE_REQUEST, "persona5combat.notif.alliance_request", t.id, t.name, p.getGameProfile().getName());
        notify(p.getUUID(), Notification.Type.INFO, "persona5combat.notif.alliance_sent", null, o.name);
        syncAll();
    }

    private static void breakAlliance(ServerPlayer p, UUID otherTeam) {
        TeamData d = data();
        Team t = d.teamOf(p.getUUID());
        if (t == null || !t.isLeader(p.getUUID())) { error(p, "not_leader"); return; }
        Team o = d.teams.get(otherTeam);
        // The link is removed from this side even if the other team no longer exists; only when it
        // still exists do both teams get told.
        t.allies.remove(otherTeam);
        if (o != null) { o.allies.remove(t.id); notifyTeam(o, Notification.Type.TEAM, "persona5combat.notif.alliance_broken", t.name); notifyTeam(t, Notification.Type.TEAM, "persona5combat.notif.alliance_broken", o.name); }
        d.setDirty();
        syncAll();
    }

    /* ---------- notification actions ---------- */

    public static void handleNotificationAction(ServerPlayer p, Payloads.NotificationAction a) {
        TeamData d = data();
        List<Notification> list = d.notificationsOf(p.getUUID());
        switch (a.action()) {
            case Payloads.NotificationAction.ACCEPT, Payloads.NotificationAction.DECLINE -> {
                Notification n = null;
                // Scans the whole list; ids come from a counter, so at most one entry matches.
                for (Notification x : list) if (x.id == a.id()) n = x;
                // Unknown or already answered notifications are ignored, so nothing is applied
                // twice.
                if (n == null || n.resolved) break;
                // Marked resolved before acting, so a failed accept (team gone, full, or over the
                // cap) cannot be retried from the same notification.
                n.resolved = true; n.read = true;
                boolean accept = a.action() == Payloads.NotificationAction.ACCEPT;
                switch (n.type) {
                    case TEAM_INVITE -> {
                        Team t = d.teams.get(n.ref);
                        // The inviting team may have been disbanded since the invite was sent.
                        if (t == null) { error(p, "team_gone"); break; }
                        if (accept) join(p, t);
                        else notify(t.leader, Notification.Type.INFO, "persona5combat.notif.declined", null, p.getGameProfile().getName());
                    }
                    case ALLIANCE_REQUEST -> {
                        // The accepting team is looked up from the player's current membership,
                        // not from the notification.
                        Team mine = d.teamOf(p.getUUID());
                        Team other = d.teams.get(n.ref);
                        if (mine == null || other == null) { error(p, "team_gone"); break; }
                            if (accept) {
                                // Only the accepting team's current leader answers for it, within the cap.
                                if (!mine.isLeader(p.getUUID())) { error(p, "not_leader"); break; }
                                int max = P5Config.SERVER.maxAlliances.get();
                                if (mine.allies.size() >= max || other.allies.size() >= max) { error(p, "too_many_alliances"); break; }
                                mine.allies.add(other.id); other.allies.add(mine.id);
                                notifyTeam(mine, Notification.Type.TEAM, "persona5combat.notif.alliance_formed", other.name);
                                notifyTeam(other, Notification.Type.TEAM, "persona5combat.notif.alliance_formed", mine.name);
                                syncAll();
                            } else {
                                notify(other.leader, Notification.Type.INFO, "persona5combat.notif.declined", null, p.getGameProfile().getName());
                            }
                    }
                    // Duel requests keep the challenger in ref and are handled by DuelManager.
                    case DUEL_REQUEST -> DuelManager.respond(p, n.ref, accept);
                    default -> { }
                }
            }
            // 2 = dismiss one, 3 = clear finished, 4 = mark all read
            case Payloads.NotificationAction.DISMISS -> list.removeIf(n -> n.id == a.id());
            // Keeps only unresolved actionable entries, such as pending invites; everything else
            // is removed.
            case Payloads.NotificationAction.CLEAR_ALL -> list.removeIf(n -> !n.type.actionable() || n.resolved);
            case Payloads.NotificationAction.READ_ALL -> list.forEach(n -> n.read = true);
            default -> { }
        }
        // Saves and resends even when nothing matched, so the client's list always matches the
        // server's.
        d.setDirty();
        sendNotifications(p);
    }

    /* ---------- lifecycle ---------- */

    public static void onLogin(ServerPlayer p) {
        // Stores the name so nameOf still works after the player logs off.
        data().names.put(p.getUUID(), p.getGameProfile().getName()); data().setDirty();
        // syncAll, not just sync(p), so teammates see this player come online.
        syncAll(); sendNotifications(p);
    }

    /**
     * Counts calls to tick; it is not saved.
     */
    private static int tick;
    public static void tick() {
        // Resyncs every player on each 40th call, e.g. calls 40, 80 and 120.
        if (++tick % 40 == 0) syncAll();
    }
}
