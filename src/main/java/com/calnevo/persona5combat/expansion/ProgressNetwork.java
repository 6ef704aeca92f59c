/*
 * Syncs persona progression from the server to a client. sync collects each persona's xp and its
 * allowed weapon kinds with duplicates removed, adds the switch cost, the class-weapon flag and
 * the active persona, and sends one State. The codec writes the per-persona values in
 * Persona.values() order with no keys, so both sides must share the same enum order. The client
 * keeps only the latest State in a static field, and its accessors fall back to defaults until the
 * first packet arrives.
 */
package com.calnevo.persona5combat.expansion;

import com.calnevo.persona5combat.battle.Persona;
import com.calnevo.persona5combat.battle.PlayerStats;
import com.calnevo.persona5combat.battle.WeaponKind;
import com.calnevo.persona5combat.expansion.rules.CombatRules;
import com.calnevo.persona5combat.expansion.rules.PersonaProgress;
import com.calnevo.persona5combat.expansion.rules.PersonaXp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class ProgressNetwork {
    public record State(String active, Map<String, Integer> xp, int switchCost,
                        boolean restricted, Map<String, List<String>> weapons)
            implements CustomPacketPayload {
        public static final Type<State> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("persona5combat", "persona_progress"));
        public static final StreamCodec<RegistryFriendlyByteBuf, State> CODEC = StreamCodec.of(
                (b, p) -> {
                    b.writeUtf(p.active, 32);
                    for (Persona persona : Persona.values())
                        b.writeVarInt(PersonaXp.clamp(p.xp.getOrDefault(persona.id, 0)));
                    b.writeVarInt(p.switchCost);
                    b.writeBoolean(p.restricted);
                    for (Persona persona : Persona.values()) {
                        List<String> list = p.weapons.getOrDefault(persona.id, List.of());
                        b.writeVarInt(list.size());
                        for (String kind : list) b.writeUtf(kind, 32);
                    }
                },
                b -> {
                    String active = b.readUtf(32);
                    LinkedHashMap<String, Integer> xp = new LinkedHashMap<>();
                    // Reads exactly one xp value per persona, in the order they were written,
                    // clamping each again.
                    for (Persona p : Persona.values()) xp.put(p.id, PersonaXp.clamp(b.readVarInt()));
                    int cost = b.readVarInt();
                    // A cost outside 0 to 1000 throws, which fails decoding of the whole packet.
                    if (cost < 0 || cost > 1000) throw new IllegalArgumentException("Invalid switch price");
                    boolean restricted = b.readBoolean();
                    LinkedHashMap<String, List<String>> roles = new LinkedHashMap<>();
                    for (Persona p : Persona.values()) {
                        int n = b.readVarInt();
                        // Limits each persona's list to 128 entries before any strings are read.
                        if (n < 0 || n > 128) throw new IllegalArgumentException("Invalid weapon role count");
                        ArrayList<String> list = new ArrayList<>();
                        for (int i = 0; i < n; i++) {
                            String k = b.readUtf(32);
                            // valueOf throws IllegalArgumentException on an unknown name, which
                            // rejects the packet, while NONE is dropped without error.
                            if (WeaponKind.valueOf(k) != WeaponKind.NONE)
                                list.add(k);
                        }
                        roles.put(p.id, list);
                    }
                    return new State(active, xp, cost, restricted, roles);
                });
        /**
         * This check runs both for decoded packets and for states built in sync, so an unknown
         * active persona throws on either side. The Map.copyOf results do not keep insertion
         * order. The codec iterates Persona.values() rather than these maps, so it is unaffected.
         */
        public State {
            if (!PersonaProgress.known(active)) throw new IllegalArgumentException("Unknown Persona");
            xp = Map.copyOf(xp);
            LinkedHashMap<String, List<String>> copy = new LinkedHashMap<>();
            weapons.forEach((k, v) -> copy.put(k, List.copyOf(v)));
            weapons = Map.copyOf(copy);
        }
        @Override public Type<State> type() { return TYPE; }
    }

    public static final class Client {
        /**
         * Stays null until the first packet arrives.
         */
        public static State state;
        public static void accept(State s) { state = s; }
        /**
         * Without a state the active level is 1. xp defaults to 0, so level() returns
         * PersonaXp.level(0) instead.
         */
        public static int activeLevel() { return state == null ? 1 : level(state.active); }
        public static int xp(String id) { return state == null ? 0 : state.xp.getOrDefault(id, 0); }
        public static int level(String id) { return PersonaXp.level(xp(id)); }
        /**
         * Before any sync the cost is 3 and weapon lists come from CombatRules.DEFAULTS.
         */
        public static int cost() { return state == null ? 3 : state.switchCost; }
        public static List<String> weapons(String id) {
            return state == null ? CombatRules.DEFAULTS.getOrDefault(id, List.of())
                    : state.weapons.getOrDefault(id, List.of());
        }
    }

    public static void register(RegisterPayloadHandlersEvent e) {
        // Registered as version "1.3", separately from the music payloads' "1.2".
        e.registrar("1.3").playToClient(State.TYPE, State.CODEC,
                (p, c) -> c.enqueueWork(() -> Client.accept(p)));
    }

    public static void sync(ServerPlayer p) {
        LinkedHashMap<String, Integer> xp = new LinkedHashMap<>();
        LinkedHashMap<String, List<String>> weapons = new LinkedHashMap<>();
        for (Persona persona : Persona.values()) {
            xp.put(persona.id, PersonaProgress.xp(p, persona.id));
            // LinkedHashSet removes duplicates and keeps first-seen order: [a, b, a] becomes [a,
            // b].
            weapons.put(persona.id, new ArrayList<>(new LinkedHashSet<>(CombatRules.allowed(persona.id))));
        }
        // CLASS_WEAPONS becomes the restricted flag, and the State constructor rejects an unknown
        // active persona here before anything is sent.
        PacketDistributor.sendToPlayer(p, new State(PlayerStats.persona(p).id, xp,
                CombatRules.SWITCH_COST.get(), CombatRules.CLASS_WEAPONS.get(), weapons));
    }

    private ProgressNetwork() {}
}
