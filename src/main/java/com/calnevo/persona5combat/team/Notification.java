/*
 * Represents one inbox notification and converts it to and from two formats: an NBT CompoundTag
 * through save and load for disk, and a FriendlyByteBuf through write and read for the network.
 * Each pair must read fields in exactly the order and encoding the other writes. Both store the
 * type by ordinal, so the order of the Type constants is part of the saved and wire format.
 */
package com.calnevo.persona5combat.team;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;

/**
 * One entry in a player's notification inbox: a lang key plus its argument substitutes.
 * Actionable types ({@link Type#actionable}) carry a reference ({@code ref}) so the inbox can
 * offer a response; once answered the notification is {@link #resolved}.
 */
public class Notification {

    public enum Type {
        INFO,
        TEAM,
        TEAM_INVITE,
        ALLIANCE_REQUEST,
        DUEL_REQUEST,
        BATTLE,
        WARNING;

        /**
         * Only these three types return true; the rest are plain messages.
         */
        public boolean actionable() {
            return this == TEAM_INVITE || this == ALLIANCE_REQUEST || this == DUEL_REQUEST;
        }
    }

    public long id;
    public Type type;
    public String key;
    public List<String> args;
    /** Referenced id; the nil UUID when none was given. */
    public UUID ref;
    public long time;
    public boolean read;
    public boolean resolved;

    public Notification(long id, Type type, String key, List<String> args, UUID ref, long time) {
        this.id = id;
        this.type = type;
        this.key = key;
        this.args = args;
        // Replacing a null ref with the nil UUID lets save and write always emit a UUID, since
        // both put it unconditionally.
        this.ref = ref == null ? new UUID(0L, 0L) : ref;
        this.time = time;
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.putLong("id", id);
        // Stored as an ordinal, so inserting or reordering Type constants changes which type old
        // saves load as.
        t.putInt("type", type.ordinal());
        t.putString("key", key);
        ListTag l = new ListTag();
        for (String s : args) l.add(StringTag.valueOf(s));
        t.put("args", l);
        t.putUUID("ref", ref);
        t.putLong("time", time);
        t.putBoolean("read", read);
        t.putBoolean("resolved", resolved);
        return t;
    }

    public static Notification load(CompoundTag t) {
        List<String> a = new ArrayList<>();
        for (Tag e : t.getList("args", Tag.TAG_STRING)) a.add(e.getAsString());
        // A stored ordinal past the end is clamped to the last constant: with seven constants, a
        // saved 9 becomes min(9, 6) = 6, which is WARNING.
        Notification n = new Notification(t.getLong("id"),
                Type.values()[Math.min(t.getInt("type"), Type.values().length - 1)],
                t.getString("key"), a, t.getUUID("ref"), t.getLong("time"));
        n.read = t.getBoolean("read");
        n.resolved = t.getBoolean("resolved");
        return n;
    }

    public void write(FriendlyByteBuf b) {
        b.writeLong(id);
        b.writeVarInt(type.ordinal());
        b.writeUtf(key);
        // The count comes before the strings so read knows how many readUtf calls to make.
        b.writeVarInt(args.size());
        for (String s : args) b.writeUtf(s);
        b.writeUUID(ref);
        b.writeLong(time);
        b.writeBoolean(read);
        b.writeBoolean(resolved);
    }

    public static Notification read(FriendlyByteBuf b) {
        long id = b.readLong();
        Type type = Type.values()[b.readVarInt()];
        String key = b.readUtf();
        int n = b.readVarInt();
        List<String> a = new ArrayList<>();
        for (int i = 0; i < n; i++) a.add(b.readUtf());
        // Java evaluates arguments left to right, so the UUID is read before the time, which
        // matches write's order.
        Notification no = new Notification(id, type, key, a, b.readUUID(), b.readLong());
        no.read = b.readBoolean();
        no.resolved = b.readBoolean();
        return no;
    }
}
