/*
 * Keeps all team state in one SavedData object attached to the overworld, fetched or created
 * through get. teams is the source of truth, and playerTeam is a derived index that reindex
 * rebuilds from the members lists. load calls reindex after reading teams so that teamOf works at
 * once. Notifications and names are keyed in NBT by the string form of the UUID and parsed back on
 * load.
 */
package com.calnevo.persona5combat.team;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Server-persistent team state, stored on the overworld: all teams, a fast player-to-team
 * index, every player's notification inbox and last-known player names.
 */
public class TeamData extends SavedData {

    /** Team id to team. */
    public final Map<UUID, Team> teams = new LinkedHashMap<>();
    /** Player to their team id, rebuilt by {@link #reindex()}. */
    public final Map<UUID, UUID> playerTeam = new HashMap<>();
    /**
     * Each player's inbox, in stored order, keyed by player UUID.
     */
    public final Map<UUID, List<Notification>> notifications = new HashMap<>();
    /** Last-known name per player. */
    public final Map<UUID, String> names = new HashMap<>();
    /**
     * Saved as nextId and loaded as at least 1, so a missing value restarts numbering at 1.
     */
    public long nextNotificationId = 1;

    public static TeamData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(TeamData::new, TeamData::load, null),
                "persona5combat_teams");
    }

    public Team teamOf(UUID player) {
        UUID t = playerTeam.get(player);
        // Null when the player has no entry or when the indexed team id is no longer in teams.
        return t == null ? null : teams.get(t);
    }

    public List<Notification> notificationsOf(UUID player) {
        // Creates and stores an empty list on first access, so callers can add to the returned
        // list and the entry persists.
        return notifications.computeIfAbsent(player, k -> new ArrayList<>());
    }

    /** Rebuild the player-to-team index from the teams. */
    public void reindex() {
        playerTeam.clear();
        for (Team t : teams.values()) {
            // A player listed in several teams ends up mapped to the last one in the insertion
            // order of teams.
            for (UUID m : t.members) playerTeam.put(m, t.id);
        }
    }

    public static TeamData load(CompoundTag tag, HolderLookup.Provider provider) {
        TeamData d = new TeamData();
        for (Tag e : tag.getList("teams", Tag.TAG_COMPOUND)) {
            Team t = Team.load((CompoundTag) e);
            d.teams.put(t.id, t);
        }
        CompoundTag notes = tag.getCompound("notifications");
        for (String k : notes.getAllKeys()) {
            List<Notification> list = new ArrayList<>();
            for (Tag e : notes.getList(k, Tag.TAG_COMPOUND)) {
                list.add(Notification.load((CompoundTag) e));
            }
            try {
                // Keys that are not valid UUID strings are skipped, which discards that inbox.
                d.notifications.put(UUID.fromString(k), list);
            } catch (IllegalArgumentException ignored) {
            }
        }
        CompoundTag names = tag.getCompound("names");
        for (String k : names.getAllKeys()) {
            try {
                d.names.put(UUID.fromString(k), names.getString(k));
            } catch (IllegalArgumentException ignored) {
            }
        }
        d.nextNotificationId = Math.max(1, tag.getLong("nextId"));
        d.reindex();
        return d;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag t = new ListTag();
        for (Team team : teams.values()) t.add(team.save());
        tag.put("teams", t);
        CompoundTag notes = new CompoundTag();
        notifications.forEach((k, v) -> {
            ListTag l = new ListTag();
            for (Notification n : v) l.add(n.save());
            // UUID toString gives the form that UUID.fromString parses back in load.
            notes.put(k.toString(), l);
        });
        tag.put("notifications", notes);
        CompoundTag nm = new CompoundTag();
        names.forEach((k, v) -> nm.putString(k.toString(), v));
        tag.put("names", nm);
        tag.putLong("nextId", nextNotificationId);
        return tag;
    }
}
