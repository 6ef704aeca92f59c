/*
 * Holds a team's identity, leader, ordered members and allied team ids, and saves and loads them
 * as NBT with UUIDs stored as int-array tags.
 */
package com.calnevo.persona5combat.team;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;

/**
 * A team: a leader, an ordered member list, and a set of allied team ids.
 */
public class Team {

    public final UUID id;
    public String name;
    public UUID leader;
    public final List<UUID> members = new ArrayList<>();
    public final Set<UUID> allies = new LinkedHashSet<>();

    public Team(UUID id, String name, UUID leader) {
        this.id = id;
        this.name = name;
        this.leader = leader;
        // The leader starts as the first member, so a new team is never empty.
        this.members.add(leader);
    }

    public boolean isLeader(UUID player) {
        // A null player gives false, since equals is called on the leader.
        return leader.equals(player);
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.putUUID("id", id);
        t.putString("name", name);
        t.putUUID("leader", leader);
        ListTag m = new ListTag();
        for (UUID u : members) m.add(NbtUtils.createUUID(u));
        t.put("members", m);
        ListTag a = new ListTag();
        for (UUID u : allies) a.add(NbtUtils.createUUID(u));
        t.put("allies", a);
        return t;
    }

    public static Team load(CompoundTag t) {
        Team team = new Team(t.getUUID("id"), t.getString("name"), t.getUUID("leader"));
        // Clearing drops the leader the constructor inserted, so the saved order is restored
        // without a duplicate.
        team.members.clear();
        for (Tag e : t.getList("members", Tag.TAG_INT_ARRAY)) {
            team.members.add(NbtUtils.loadUUID(e));
        }
        for (Tag e : t.getList("allies", Tag.TAG_INT_ARRAY)) {
            team.allies.add(NbtUtils.loadUUID(e));
        }
        // Restores the leader at the front if the saved list lacks it: members [A, B] with leader
        // C load as [C, A, B].
        if (!team.members.contains(team.leader)) team.members.add(0, team.leader);
        return team;
    }
}
