/*
 * Registers every network payload under one version. The nine client-bound payloads go straight to
 * ClientPackets handlers. The six server-bound ones go to battle, team, duel, clash or stats
 * managers, and only when the sending player is a ServerPlayer. register is meant to be called
 * with NeoForge's RegisterPayloadHandlersEvent.
 */
package com.calnevo.persona5combat.network;

import com.calnevo.persona5combat.battle.BattleManager;
import com.calnevo.persona5combat.battle.ClashManager;
import com.calnevo.persona5combat.battle.DuelManager;
import com.calnevo.persona5combat.battle.PlayerStats;
import com.calnevo.persona5combat.client.ClientPackets;
import com.calnevo.persona5combat.team.TeamManager;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Registers all mod payloads. Bump the version string whenever a payload layout changes. */
public final class P5Network {

    public static void register(RegisterPayloadHandlersEvent event) {
        // NeoForge compares this version between client and server and refuses the channel on a
        // mismatch, so both sides must register the same string.
        PayloadRegistrar r = event.registrar("2");
        // Client-bound handlers get only the payload, and the context argument is ignored.
        r.playToClient(Payloads.TeamSync.TYPE, Payloads.TeamSync.CODEC, (p, c) -> ClientPackets.teamSync(p));
        r.playToClient(Payloads.Notifications.TYPE, Payloads.Notifications.CODEC, (p, c) -> ClientPackets.notifications(p));
        r.playToClient(Payloads.NotificationPush.TYPE, Payloads.NotificationPush.CODEC, (p, c) -> ClientPackets.notificationPush(p));
        r.playToClient(Payloads.BattleSync.TYPE, Payloads.BattleSync.CODEC, (p, c) -> ClientPackets.battleSync(p));
        r.playToClient(Payloads.BattleFx.TYPE, Payloads.BattleFx.CODEC, (p, c) -> ClientPackets.battleFx(p));
        r.playToClient(Payloads.BattleEnd.TYPE, Payloads.BattleEnd.CODEC, (p, c) -> ClientPackets.battleEnd(p));
        r.playToClient(Payloads.Clash.TYPE, Payloads.Clash.CODEC, (p, c) -> ClientPackets.clash(p));
        r.playToClient(Payloads.BattleAnim.TYPE, Payloads.BattleAnim.CODEC,
                (p, c) -> ClientPackets.battleAnim(p));
        r.playToClient(Payloads.Stats.TYPE, Payloads.Stats.CODEC, (p, c) -> ClientPackets.stats(p));

        // The pattern match both narrows the sender's type and silently drops any packet whose
        // context has no ServerPlayer.
        r.playToServer(Payloads.BattleAction.TYPE, Payloads.BattleAction.CODEC,
                (p, c) -> { if (c.player() instanceof ServerPlayer sp) BattleManager.handleAction(sp, p); });
        r.playToServer(Payloads.TeamAction.TYPE, Payloads.TeamAction.CODEC,
                (p, c) -> { if (c.player() instanceof ServerPlayer sp) TeamManager.handleAction(sp, p); });
        r.playToServer(Payloads.NotificationAction.TYPE, Payloads.NotificationAction.CODEC,
                (p, c) -> { if (c.player() instanceof ServerPlayer sp) TeamManager.handleNotificationAction(sp, p); });
        r.playToServer(Payloads.DuelSetup.TYPE, Payloads.DuelSetup.CODEC,
                (p, c) -> { if (c.player() instanceof ServerPlayer sp) DuelManager.handleSetup(sp, p); });
        // The Parry payload's fields are never read, so its arrival alone triggers the parry.
        r.playToServer(Payloads.Parry.TYPE, Payloads.Parry.CODEC,
                (p, c) -> { if (c.player() instanceof ServerPlayer sp) ClashManager.parry(sp); });
        // Only the id field is passed to PlayerStats.
        r.playToServer(Payloads.SelectPersona.TYPE, Payloads.SelectPersona.CODEC,
                (p, c) -> { if (c.player() instanceof ServerPlayer sp)
                        PlayerStats.selectPersona(sp, p.id()); });
    }

    /**
     * The private constructor keeps this static-only class from being instantiated.
     */
    private P5Network() {}
}
