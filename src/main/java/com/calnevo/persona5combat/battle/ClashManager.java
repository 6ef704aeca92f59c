/*
 * Runs the short parry window opened when one player strikes another, with one entry per defender
 * in a static map. begin opens the window and tells both clients. tick drops windows whose players
 * left or died, parries for a blocking defender, and otherwise counts down until the window
 * becomes a PvP battle. parry and counter remove the entry first, so repeat calls do nothing.
 */
package com.calnevo.persona5combat.battle;

import com.calnevo.persona5combat.config.P5Config;
import com.calnevo.persona5combat.network.Payloads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/** Clashes between two players. When one attacks the other, a brief parry window opens;
 * the defender can parry by blocking (both are pushed apart and get a cooldown) or counter,
 * and if nothing happens in time the clash turns into a PvP battle. */
public final class ClashManager {

    private static final class Pending { UUID attacker, defender; int ticks; }
    /**
     * Keyed by defender so parry and counter need one lookup.
     */
    private static final Map<UUID, Pending> BY_DEFENDER = new HashMap<>();

    /**
     * Scans every window, matching either role; begin uses this to keep each player in at most one
     * window.
     */
    public static boolean pendingFor(ServerPlayer p) {
        for (Pending x : BY_DEFENDER.values())
            if (x.attacker.equals(p.getUUID()) || x.defender.equals(p.getUUID())) return true;
        return false;
    }

    public static void begin(ServerPlayer attacker, ServerPlayer defender) {
        if (pendingFor(attacker) || pendingFor(defender)) return;
        Pending p = new Pending();
        p.attacker = attacker.getUUID();
        p.defender = defender.getUUID();
        p.ticks = P5Config.SERVER.parryWindow.get();
        BY_DEFENDER.put(defender.getUUID(), p);
        // Last argument: 0 goes to the defender and 1 to the attacker on opening, 2 after a parry,
        // and 3 when a battle starts; the first argument is the other player's entity id.
        PacketDistributor.sendToPlayer(defender, new Payloads.Clash(attacker.getId(), p.ticks, 0));
        PacketDistributor.sendToPlayer(attacker, new Payloads.Clash(defender.getId(), p.ticks, 1));
        defender.playNotifySound(SoundEvents.NOTE_BLOCK_PLING.value(), SoundSource.PLAYERS, 1, 2);
    }

    /** Defender blocked: the clash is parried, both are pushed apart and put on cooldown. */
    public static void parry(ServerPlayer defender) {
        Pending p = BY_DEFENDER.remove(defender.getUUID());
        if (p == null) return;
        ServerPlayer attacker = defender.server.getPlayerList().getPlayer(p.attacker);
        defender.level().playSound(null, defender.blockPosition(), SoundEvents.ANVIL_LAND,
                SoundSource.PLAYERS, 0.6F, 1.8F);
        // If the attacker logged off, the defender still gets the parry message with -1 as the id
        // and still gets a cooldown.
        PacketDistributor.sendToPlayer(defender, new Payloads.Clash(attacker == null ? -1 : attacker.getId(), 0, 2));
        if (attacker != null) {
            PacketDistributor.sendToPlayer(attacker, new Payloads.Clash(defender.getId(), 0, 2));
            // Unit vector from defender to attacker, scaled to 0.9, of which only x and z are
            // used. An attacker at x=3 and a defender at x=0 give (0.9, 0, 0), pushing the
            // attacker toward +x and the defender toward -x. hurtMarked makes the server resend
            // the velocity.
            Vec3 d = attacker.position().subtract(defender.position()).normalize().scale(0.9);
            attacker.push(d.x, 0.25, d.z); attacker.hurtMarked = true;
            defender.push(-d.x, 0.15, -d.z); defender.hurtMarked = true;
            attacker.displayClientMessage(Component.translatable(
                    "persona5combat.msg.parried_by", defender.getDisplayName()), true);
            // 40 ticks is two seconds at 20 ticks per second.
            BattleManager.setCooldown(attacker, attacker.level().getGameTime() + 40);
        }
        defender.displayClientMessage(Component.translatable("persona5combat.msg.parry_success"), true);
        BattleManager.setCooldown(defender, defender.level().getGameTime() + 40);
    }

    /** Defender counters: the clash turns into a PvP battle at once. */
    public static void counter(ServerPlayer defender) {
        Pending p = BY_DEFENDER.remove(defender.getUUID());
        if (p == null) return;
        ServerPlayer att = defender.server.getPlayerList().getPlayer(p.attacker);
        PacketDistributor.sendToPlayer(defender, new Payloads.Clash(att == null ? -1 : att.getId(), 0, 3));
        // An offline attacker ends the window with no battle.
        if (att == null) return;
        PacketDistributor.sendToPlayer(att, new Payloads.Clash(defender.getId(), 0, 3));
        BattleManager.startPvp(att, defender);
    }

    public static void reset() { BY_DEFENDER.clear(); }

    public static boolean isClashAttacker(ServerPlayer defender, ServerPlayer target) {
        Pending p = BY_DEFENDER.get(defender.getUUID());
        return p != null && p.attacker.equals(target.getUUID());
    }

    public static void tick() {
        if (BY_DEFENDER.isEmpty()) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Copies the values since parry and remove change the map mid-loop.
        for (Pending p : new ArrayList<>(BY_DEFENDER.values())) {
            ServerPlayer def = server.getPlayerList().getPlayer(p.defender);
            ServerPlayer att = server.getPlayerList().getPlayer(p.attacker);
            if (def == null || att == null || !def.isAlive() || !att.isAlive()) {
                BY_DEFENDER.remove(p.defender);
                continue;
            }
            // Blocking is tested before the countdown, so a block on the last tick still parries.
            if (def.isBlocking()) {
                parry(def);
                continue;
            }
            // With a window of 10 the battle starts on the tenth call; a window of 0 or less
            // starts it on the first.
            if (--p.ticks <= 0) {
                // No reaction in time: the clash becomes a PvP battle.
                BY_DEFENDER.remove(p.defender);
                PacketDistributor.sendToPlayer(def, new Payloads.Clash(att.getId(), 0, 3));
                PacketDistributor.sendToPlayer(att, new Payloads.Clash(def.getId(), 0, 3));
                BattleManager.startPvp(att, def);
            }
        }
    }

    private ClashManager() {}
}
