/*
 * Defines the custom network payloads for teams, notifications, battles and a few single-purpose
 * actions, each a record with a registered type id and a stream codec. Small helpers build
 * namespaced type ids and write or read length-prefixed lists. Nested row records such as Member,
 * CInfo and Hit carry their own write/read pair, which the payload codecs call once per list
 * element. The buffer carries no field names, so each codec must read its fields back in exactly
 * the order it writes them.
 */
package com.calnevo.persona5combat.network;

import com.calnevo.persona5combat.Persona5Combat;
import com.calnevo.persona5combat.team.Notification;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;

/** All custom payloads. */
public final class Payloads {

    /**
     * Private constructor so the class only serves as a holder for the nested payload types and
     * helpers.
     */
    private Payloads() {}

    // ---------- generic helpers ----------
    static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> mk(String path) {
        // Every payload in this class passes a different path, from team_sync to select_persona,
        // so each of the fifteen types gets its own id under the id built by Persona5Combat.id.
        return new CustomPacketPayload.Type<>(Persona5Combat.id(path));
    }
    static <T> void writeList(FriendlyByteBuf buf, List<T> list, BiConsumer<FriendlyByteBuf, T> w) {
        // The count goes first as a VarInt so readList knows how many elements follow; a list of
        // three members writes 3 and then three member blocks.
        buf.writeVarInt(list.size());
        for (T t : list) w.accept(buf, t);
    }
    static <T> List<T> readList(FriendlyByteBuf buf, Function<FriendlyByteBuf, T> r) {
        int n = buf.readVarInt();
        // The initial capacity is capped by the bytes still unread, so a large declared count
        // cannot force a large allocation up front. With n = 1,000,000 and 20 bytes left, the
        // capacity is 20, and the loop fails once reading runs past the end of the buffer. A
        // negative count is rejected as an illegal capacity.
        List<T> out = new ArrayList<>(Math.min(n, buf.readableBytes()));
        // The reader must consume exactly the bytes its matching writer produced, or every later
        // field in the packet is misaligned.
        for (int i = 0; i < n; i++) out.add(r.apply(buf));
        return out;
    }

    // ---------- TEAMS ----------

    public record Member(UUID id, String name, boolean online, float hp, float maxHp, int sp, int maxSp, int level, String persona) {
        /**
         * Health values go out as floats and SP and level as VarInts, and read must follow this
         * same order of nine fields.
         */
        void write(FriendlyByteBuf b) {
            b.writeUUID(id); b.writeUtf(name); b.writeBoolean(online);
            b.writeFloat(hp); b.writeFloat(maxHp); b.writeVarInt(sp); b.writeVarInt(maxSp);
            b.writeVarInt(level); b.writeUtf(persona);
        }
        /**
         * Java evaluates constructor arguments left to right, so the reads happen in the same
         * order as the writes in write.
         */
        static Member read(FriendlyByteBuf b) {
            return new Member(b.readUUID(), b.readUtf(), b.readBoolean(), b.readFloat(), b.readFloat(),
                    b.readVarInt(), b.readVarInt(), b.readVarInt(), b.readUtf());
        }
    }

    /**
     * Generic id, name and extra-text row, shared by the invitable and duelCandidates lists of
     * TeamSync.
     */
    public record Entry(UUID id, String name, String extra) {
        void write(FriendlyByteBuf b) { b.writeUUID(id); b.writeUtf(name); b.writeUtf(extra); }
        static Entry read(FriendlyByteBuf b) { return new Entry(b.readUUID(), b.readUtf(), b.readUtf()); }
    }

    /**
     * Six fields, with size as a VarInt and ally and requested as one-byte booleans.
     */
    public record TeamEntry(UUID id, String name, String leaderName, int size, boolean ally, boolean requested) {
        void write(FriendlyByteBuf b) {
            b.writeUUID(id); b.writeUtf(name); b.writeUtf(leaderName);
            b.writeVarInt(size); b.writeBoolean(ally); b.writeBoolean(requested);
        }
        static TeamEntry read(FriendlyByteBuf b) {
            return new TeamEntry(b.readUUID(), b.readUtf(), b.readUtf(), b.readVarInt(), b.readBoolean(), b.readBoolean());
        }
    }

    /** Full team snapshot. */
    public record TeamSync(boolean hasTeam, UUID teamId, String name, UUID leader, int maxSize,
                           List<Member> members, List<Entry> invitable, List<TeamEntry> teams,
                           List<Entry> duelCandidates)
            implements CustomPacketPayload {

        public static final Type<TeamSync> TYPE = mk("team_sync");
        /**
         * Every field is written whether or not hasTeam is set, so a snapshot without a team still
         * needs non-null teamId, leader and name values to encode.
         */
        public static final StreamCodec<FriendlyByteBuf, TeamSync> CODEC = StreamCodec.of(
                (b, p) -> {
                    b.writeBoolean(p.hasTeam); b.writeUUID(p.teamId); b.writeUtf(p.name); b.writeUUID(p.leader);
                    b.writeVarInt(p.maxSize);
                    writeList(b, p.members, (bb, m) -> m.write(bb));
                    // invitable and duelCandidates both use the Entry layout, which is why the
                    // reader below uses Entry::read for both.
                    writeList(b, p.invitable, (bb, m) -> m.write(bb));
                    writeList(b, p.teams, (bb, m) -> m.write(bb));
                    writeList(b, p.duelCandidates, (bb, m) -> m.write(bb));
                },
                b -> new TeamSync(b.readBoolean(), b.readUUID(), b.readUtf(), b.readUUID(), b.readVarInt(),
                        readList(b, Member::read), readList(b, Entry::read),
                        readList(b, TeamEntry::read), readList(b, Entry::read))
        );
        /**
         * The networking layer uses this type to pick the codec and handler for the payload.
         */
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Whole notification inbox. */
    public record Notifications(List<Notification> list) implements CustomPacketPayload {
        public static final Type<Notifications> TYPE = mk("notifications");
        /**
         * Sends the whole inbox as one length-prefixed list, and the element layout comes from
         * Notification.write and Notification.read.
         */
        public static final StreamCodec<FriendlyByteBuf, Notifications> CODEC = StreamCodec.of(
                (b, p) -> writeList(b, p.list, (bb, n) -> n.write(bb)),
                b -> new Notifications(readList(b, Notification::read))
        );
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** A single new notification. */
    public record NotificationPush(Notification notification) implements CustomPacketPayload {
        public static final Type<NotificationPush> TYPE = mk("notification_push");
        /**
         * Carries exactly one notification with no count prefix, using the same element layout as
         * the inbox list.
         */
        public static final StreamCodec<FriendlyByteBuf, NotificationPush> CODEC =
                StreamCodec.of((b, p) -> p.notification.write(b), b -> new NotificationPush(Notification.read(b)));
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    // ---------- BATTLE ----------

    /** Display data for one combatant in battle. */
    public record CInfo(int entityId, String name, int side, float hp, float maxHp, int sp, int maxSp,
                        int level, boolean down, boolean guard, boolean player, boolean leader,
                        int weakMask, int resistMask, int knownMask, int buffs) {
        /**
         * The masks and buffs go out as VarInts, so a value with the top bit set still round-trips
         * but takes five bytes.
         */
        void write(FriendlyByteBuf b) {
            b.writeVarInt(entityId); b.writeUtf(name); b.writeVarInt(side);
            b.writeFloat(hp); b.writeFloat(maxHp); b.writeVarInt(sp); b.writeVarInt(maxSp); b.writeVarInt(level);
            b.writeBoolean(down); b.writeBoolean(guard); b.writeBoolean(player); b.writeBoolean(leader);
            b.writeVarInt(weakMask); b.writeVarInt(resistMask); b.writeVarInt(knownMask); b.writeVarInt(buffs);
        }
        /**
         * Sixteen reads in the same order as write: id, name, side, two floats, three VarInts,
         * four booleans, then four VarInt masks.
         */
        static CInfo read(FriendlyByteBuf b) {
            return new CInfo(b.readVarInt(), b.readUtf(), b.readVarInt(), b.readFloat(), b.readFloat(),
                    b.readVarInt(), b.readVarInt(), b.readVarInt(), b.readBoolean(), b.readBoolean(),
                    b.readBoolean(), b.readBoolean(), b.readVarInt(), b.readVarInt(), b.readVarInt(), b.readVarInt());
        }
    }

    /** A skill on a list, with whether it's usable right now and its source. */
    public record SkillEntry(String id, boolean usable, int source) {
        /**
         * The skill id goes out as a string, then the usable flag, then source as a VarInt.
         */
        void write(FriendlyByteBuf b) { b.writeUtf(id); b.writeBoolean(usable); b.writeVarInt(source); }
        static SkillEntry read(FriendlyByteBuf b) { return new SkillEntry(b.readUtf(), b.readBoolean(), b.readVarInt()); }
    }

    /** Full battle snapshot. */
    public record BattleSync(UUID battleId, int battleType, int mySide, int actorId, int state, int round,
                             int timer, int ammo, boolean myTurn, boolean allOut,
                             String weaponKind, String gunKind, List<CInfo> combatants, List<SkillEntry> skills)
            implements CustomPacketPayload {
        public static final Type<BattleSync> TYPE = mk("battle_sync");
        /**
         * Twelve scalar fields come first and the two lists come last, so the reader must finish
         * all scalars before either list.
         */
        public static final StreamCodec<FriendlyByteBuf, BattleSync> CODEC = StreamCodec.of(
                (b, p) -> {
                    b.writeUUID(p.battleId); b.writeVarInt(p.battleType); b.writeVarInt(p.mySide);
                    b.writeVarInt(p.actorId); b.writeVarInt(p.state); b.writeVarInt(p.round);
                    b.writeVarInt(p.timer); b.writeVarInt(p.ammo); b.writeBoolean(p.myTurn); b.writeBoolean(p.allOut);
                    b.writeUtf(p.weaponKind); b.writeUtf(p.gunKind);
                    writeList(b, p.combatants, (bb, c) -> c.write(bb));
                    writeList(b, p.skills, (bb, s) -> s.write(bb));
                },
                b -> new BattleSync(b.readUUID(), b.readVarInt(), b.readVarInt(), b.readVarInt(), b.readVarInt(),
                        b.readVarInt(), b.readVarInt(), b.readVarInt(), b.readBoolean(), b.readBoolean(),
                        b.readUtf(), b.readUtf(), readList(b, CInfo::read), readList(b, SkillEntry::read))
        );
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** One hit: target, amount, and the bit flags. */
    public record Hit(int targetId, float amount, int flags) {
        /**
         * The amount is a float and the flags are a VarInt, read back in that order.
         */
        void write(FriendlyByteBuf b) { b.writeVarInt(targetId); b.writeFloat(amount); b.writeVarInt(flags); }
        static Hit read(FriendlyByteBuf b) { return new Hit(b.readVarInt(), b.readFloat(), b.readVarInt()); }
    }

    /** A skill/action just executed, with its hits. */
    public record BattleFx(int actorId, String skillId, int style, int hitIndex, List<Hit> hits,
                           boolean oneMore, String message) implements CustomPacketPayload {
        public static final Type<BattleFx> TYPE = mk("battle_fx");
        /**
         * The hits list sits between hitIndex and oneMore, so the reader has to read the list at
         * that exact point before reading the trailing boolean and message.
         */
        public static final StreamCodec<FriendlyByteBuf, BattleFx> CODEC = StreamCodec.of(
                (b, p) -> {
                    b.writeVarInt(p.actorId); b.writeUtf(p.skillId); b.writeVarInt(p.style); b.writeVarInt(p.hitIndex);
                    writeList(b, p.hits, (bb, h) -> h.write(bb));
                    b.writeBoolean(p.oneMore); b.writeUtf(p.message);
                },
                b -> new BattleFx(b.readVarInt(), b.readUtf(), b.readVarInt(), b.readVarInt(),
                        readList(b, Hit::read), b.readBoolean(), b.readUtf())
        );
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Battle over. */
    public record BattleEnd(int result, int kills, int damage, int rounds) implements CustomPacketPayload {
        /**
         * Four VarInt counters with no strings or lists, so the packet stays a few bytes long.
         */
        public static final Type<BattleEnd> TYPE = mk("battle_end");
        public static final StreamCodec<FriendlyByteBuf, BattleEnd> CODEC = StreamCodec.of(
                (b, p) -> { b.writeVarInt(p.result); b.writeVarInt(p.kills); b.writeVarInt(p.damage); b.writeVarInt(p.rounds); },
                b -> new BattleEnd(b.readVarInt(), b.readVarInt(), b.readVarInt(), b.readVarInt())
        );
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Weapon clash. */
    public record Clash(int otherId, int ticks, int role) implements CustomPacketPayload {
        /**
         * Three VarInts: the other entity id, a tick count and a role code.
         */
        public static final Type<Clash> TYPE = mk("clash");
        public static final StreamCodec<FriendlyByteBuf, Clash> CODEC = StreamCodec.of(
                (b, p) -> { b.writeVarInt(p.otherId); b.writeVarInt(p.ticks); b.writeVarInt(p.role); },
                b -> new Clash(b.readVarInt(), b.readVarInt(), b.readVarInt())
        );
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Battle animation for an entity, with an optional item stack. */
    @SuppressWarnings("unchecked")
    public record BattleAnim(int entityId, int kind, int hand, int draw, int total, ItemStack item)
            implements CustomPacketPayload {
        public static final Type<BattleAnim> TYPE = mk("battle_anim");
        /**
         * This codec is typed on RegistryFriendlyByteBuf because the item stack codec needs
         * registry access, so this payload cannot share a plain FriendlyByteBuf codec. The
         * optional stack codec also encodes an empty stack.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, BattleAnim> CODEC = StreamCodec.of(
                (b, p) -> {
                    b.writeVarInt(p.entityId); b.writeVarInt(p.kind); b.writeVarInt(p.hand);
                    b.writeVarInt(p.draw); b.writeVarInt(p.total);
                    // The item is written last, after the five VarInts, and the reader decodes it
                    // in the same position.
                    ItemStack.OPTIONAL_STREAM_CODEC.encode(b, p.item);
                },
                b -> new BattleAnim(b.readVarInt(), b.readVarInt(), b.readVarInt(), b.readVarInt(),
                        b.readVarInt(), ItemStack.OPTIONAL_STREAM_CODEC.decode(b))
        );
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    // ---------- misc ----------

    /** Live stats. */
    public record Stats(int sp, int maxSp, String persona) implements CustomPacketPayload {
        /**
         * SP values go out as VarInts and the persona as a string.
         */
        public static final Type<Stats> TYPE = mk("stats");
        public static final StreamCodec<FriendlyByteBuf, Stats> CODEC = StreamCodec.of(
                (b, p) -> { b.writeVarInt(p.sp); b.writeVarInt(p.maxSp); b.writeUtf(p.persona); },
                b -> new Stats(b.readVarInt(), b.readVarInt(), b.readUtf())
        );
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    // =========================================================================
    //  Action packets
    // =========================================================================

    /** Battle action: 0 attack, 1 gun, 2 skill, 3 guard, 4 item, 5 escape, 6 all-out yes, 7 all-out no. */
    public record BattleAction(int action, String skill, int target, int slot) implements CustomPacketPayload {
        /**
         * These constants match the codes listed in the record comment, and handlers compare
         * action against them.
         */
        public static final int ATTACK = 0, GUN = 1, SKILL = 2, GUARD = 3, ITEM = 4,
                ESCAPE = 5, ALL_OUT_YES = 6, ALL_OUT_NO = 7;
        public static final Type<BattleAction> TYPE = mk("battle_action");
        /**
         * skill is written for every action, so it must be non-null even when the action is not a
         * skill.
         */
        public static final StreamCodec<FriendlyByteBuf, BattleAction> CODEC = StreamCodec.of(
                (b, p) -> { b.writeVarInt(p.action); b.writeUtf(p.skill); b.writeVarInt(p.target); b.writeVarInt(p.slot); },
                b -> new BattleAction(b.readVarInt(), b.readUtf(), b.readVarInt(), b.readVarInt())
        );
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** The one team packet; the action decides which fields matter. */
    public record TeamAction(int action, String text, UUID target) implements CustomPacketPayload {
        /**
         * Ten action codes from 0 to 9; text and target are always encoded, so both must be
         * non-null even for actions that ignore them.
         */
        public static final int SYNC = 0, CREATE = 1, INVITE = 2, KICK = 3, LEAVE = 4, DISBAND = 5,
                PROMOTE = 6, ALLY_REQUEST = 7, ALLY_BREAK = 8, RENAME = 9;
        public static final Type<TeamAction> TYPE = mk("team_action");
        /**
         * The action code goes first so a reader knows which of the other two fields to use.
         */
        public static final StreamCodec<FriendlyByteBuf, TeamAction> CODEC = StreamCodec.of(
                (b, p) -> { b.writeVarInt(p.action); b.writeUtf(p.text); b.writeUUID(p.target); },
                b -> new TeamAction(b.readVarInt(), b.readUtf(), b.readUUID())
        );
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Acting on one notification: 0 accept, 1 decline, 2 dismiss, 3 clear all, 4 read all. */
    public record NotificationAction(long id, int action) implements CustomPacketPayload {
        /**
         * Five action codes; CLEAR_ALL and READ_ALL are listed as inbox-wide actions, while the
         * other three act on the notification named by id.
         */
        public static final int ACCEPT = 0, DECLINE = 1, DISMISS = 2, CLEAR_ALL = 3, READ_ALL = 4;
        public static final Type<NotificationAction> TYPE = mk("notification_action");
        /**
         * The id goes out with writeLong as a fixed eight bytes rather than a VarInt.
         */
        public static final StreamCodec<FriendlyByteBuf, NotificationAction> CODEC = StreamCodec.of(
                (b, p) -> { b.writeLong(p.id); b.writeVarInt(p.action); },
                b -> new NotificationAction(b.readLong(), b.readVarInt())
        );
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Duel setup: the allied and enemy players. */
    public record DuelSetup(List<UUID> allies, List<UUID> enemies) implements CustomPacketPayload {
        public static final Type<DuelSetup> TYPE = mk("duel_setup");
        /**
         * Two separately length-prefixed UUID lists, allies first, and the reader takes them in
         * that order.
         */
        public static final StreamCodec<FriendlyByteBuf, DuelSetup> CODEC = StreamCodec.of(
                (b, p) -> { writeList(b, p.allies, (bb, u) -> bb.writeUUID(u));
                    writeList(b, p.enemies, (bb, u) -> bb.writeUUID(u)); },
                b -> new DuelSetup(readList(b, FriendlyByteBuf::readUUID),
                        readList(b, FriendlyByteBuf::readUUID))
        );
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Parry. No data. */
    public record Parry() implements CustomPacketPayload {
        /**
         * Shared instance, since the payload has no fields.
         */
        public static final Parry INSTANCE = new Parry();
        public static final Type<Parry> TYPE = mk("parry");
        @SuppressWarnings("deprecation")
        public static final StreamCodec<FriendlyByteBuf, Parry> CODEC = StreamCodec.unit(INSTANCE);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Select a persona. */
    public record SelectPersona(String id) implements CustomPacketPayload {
        public static final Type<SelectPersona> TYPE = mk("select_persona");
        /**
         * A single string field holding the persona id.
         */
        public static final StreamCodec<FriendlyByteBuf, SelectPersona> CODEC = StreamCodec.of(
                (b, p) -> b.writeUtf(p.id), b -> new SelectPersona(b.readUtf())
        );
        /**
         * Returns TYPE so the networking layer can route this payload to its handler.
         */
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
}
