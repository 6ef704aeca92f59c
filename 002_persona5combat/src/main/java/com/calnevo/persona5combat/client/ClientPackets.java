package com.calnevo.persona5combat.client;

import com.calnevo.persona5combat.battle.Skill;
import com.calnevo.persona5combat.battle.Skills;
import com.calnevo.persona5combat.client.screen.BattleScreen;
import com.calnevo.persona5combat.compat.BetterCombatCompat;
import com.calnevo.persona5combat.compat.PlayerAnimCompat;
import com.calnevo.persona5combat.compat.ShootAnim;
import com.calnevo.persona5combat.config.P5Config;
import com.calnevo.persona5combat.network.Payloads;
import com.calnevo.persona5combat.team.Notification;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;

/** Server packets → {@link ClientState} + HUD reactions (toasts, hit numbers, splashes). */
public final class ClientPackets {

    private static Minecraft mc() {
        return Minecraft.getInstance();
    }

    public static void teamSync(Payloads.TeamSync p) {
        ClientState.team = p;
    }

    public static void notifications(Payloads.Notifications p) {
        ClientState.notifications.clear();
        ClientState.notifications.addAll(p.list());
    }

    public static void notificationPush(Payloads.NotificationPush p) {
        Notification n = p.notification();
        // Drop any older copy with the same id so a re-pushed notification appears once, at the
        // top.
        ClientState.notifications.removeIf(x -> x.id == n.id);
        ClientState.notifications.add(0, n);
        if (P5Config.CLIENT.toasts.get()) {
            mc().getToasts().addToast(new P5Toast(n));
        }
    }

    public static void stats(Payloads.Stats p) {
        ClientState.sp = p.sp();
        ClientState.maxSp = p.maxSp();
        ClientState.persona = p.persona();
    }

    public static void battleSync(Payloads.BattleSync p) {
        boolean starting = ClientState.battle == null;
        if (starting) {
            ClientState.result = null;
            // Only the first sync of a battle records the player's own camera mode; later syncs
            // must not overwrite it with the forced third-person view.
            ClientState.prevCamera = mc().options.getCameraType();
            // Re-snap the camera rig at every battle start.
            BattleCamera.reset();
            if (P5Config.CLIENT.battleCamera.get()) {
                mc().options.setCameraType(CameraType.THIRD_PERSON_BACK);
            }
        }
        ClientState.battle = p;
        ClientState.localTimer = p.timer();
        // Keep the focused target while it is still a combatant; otherwise pick the first enemy,
        // or -1 when none are left.
        if (ClientState.info(ClientState.focusTarget) == null) {
            var en = ClientState.side(false);
            ClientState.focusTarget = en.isEmpty() ? -1 : en.get(0).entityId();
        }
    }

    public static void battleEnd(Payloads.BattleEnd p) {
        // Restoring the camera only when the battle camera option is on avoids overriding a camera
        // the player chose while it was off.
        ClientState.battle = null;
        ClientState.result = p;
        ClientState.resultTicks = 100;
        ClientState.popups.clear();
        if (ClientState.prevCamera != null && P5Config.CLIENT.battleCamera.get()) {
            mc().options.setCameraType(ClientState.prevCamera);
        }
        ClientState.prevCamera = null;
        BattleCamera.reset();
        // Close only the battle menu, leaving any other open screen alone.
        if (mc().screen instanceof BattleScreen) mc().setScreen(null);
    }

    public static void battleFx(Payloads.BattleFx p) {
        // Floating numbers with a small horizontal spread so AoE hits don't stack.
        int idx = 0;
        for (Payloads.Hit h : p.hits()) {
            // Offsets cycle -15, -5, 5, 15 so every fourth hit shares a column.
            float ox = ((idx++ % 4) - 1.5f) * 10f;
            int f = h.flags();
            // Flag order sets priority: miss, then null, then the ▲ marker, then healing; only a
            // plain damage hit also gets WEAK, CRITICAL and RESIST tags.
            if ((f & 0x4) != 0)
                add(h, "MISS", 0xFF8A8A8A, 1.3f, ox);
            else if ((f & 0x10) != 0)
                add(h, "NULL", 0xFF8A8A8A, 1.3f, ox);
            else if ((f & 0x100) != 0)
                add(h, "▲", 0xFFFFE418, 1.6f, ox);
            else if ((f & 0x40) != 0)
                add(h, "+" + Math.round(h.amount()), 0xFF6BFF8E, 1.6f, ox);
            else {
                int color = (f & 0x1) != 0 ? 0xFFFFE418 : (f & 0x2) != 0 ? 0xFFE3101C : 0xFFFFFFFF;
                // Weak or critical hits (either bit of 0x3) draw larger.
                float scale = ((f & 0x3) != 0) ? 2.2f : 1.7f;
                add(h, String.valueOf(Math.round(h.amount())), color, scale, ox);
                if ((f & 0x1) != 0) add(h, "WEAK", 0xFFFFE418, 1.2f, ox + 4);
                if ((f & 0x2) != 0) add(h, "CRITICAL", 0xFFE3101C, 1.2f, ox + 4);
                if ((f & 0x8) != 0) add(h, "RESIST", 0xFF8A8A8A, 1.1f, ox + 4);
            }
        }
        if (!p.message().isEmpty()) {
            // Messages whose key ends in one of these suffixes get a longer splash of 50 ticks
            // instead of 30.
            boolean big = p.message().endsWith("all_out") || p.message().endsWith("start")
                    || p.message().endsWith("ambush") || p.message().endsWith("advantage") || p.message().endsWith("pvp");
            ClientState.splash(Component.translatable(p.message()).getString(), null, 0xFFFFFFFF, big ? 50 : 30);
        } else if (!p.skillId().isEmpty() && !p.skillId().equals("attack") && !p.skillId().equals("shoot")) {
            Skill s = Skills.get(p.skillId());
            Entity actor = mc().level == null ? null : mc().level.getEntity(p.actorId());
            ClientState.splash(Component.translatable("persona5combat.skill." + p.skillId()).getString(),
                    actor == null ? null : actor.getName().getString(), s == null ? 0xFFFFFFFF : s.element().color, 30);
        }
        // Written after the message or skill splash, so "1 MORE!" replaces it.
        if (p.oneMore()) ClientState.splash("1 MORE!", null, 0xFFFFE418, 40);
        // Play the actor's attack animation for this cue.
        playAnimation(p);
    }

    private static void add(Payloads.Hit h, String text, int color, float scale, float ox) {
        if (P5Config.CLIENT.damageNumbers.get()) {
            ClientState.popups.add(new ClientState.Popup(h.targetId(), text, color, scale, ox));
        }
    }

    private static void playAnimation(Payloads.BattleFx p) {
        if (mc().level == null || !(mc().level.getEntity(p.actorId()) instanceof AbstractClientPlayer player)) return;
        // An out-of-range style index is clamped to the last style rather than throwing.
        var style = Skill.Style.values()[Math.min(p.style(), Skill.Style.values().length - 1)];
        if (style == Skill.Style.MAGIC
                || style == Skill.Style.SUPPORT
                || style == Skill.Style.SHOT) return; // no weapon animation for these styles
        var attacks = BetterCombatCompat.attacks(player.getMainHandItem());
        if (!attacks.isEmpty()) {
            // Prefer animations whose authored range matches the skill's style.
            String want = style == Skill.Style.SMASH ? "VERTICAL_PLANE"
                    : style == Skill.Style.STAB ? "FORWARD_BOX" : "HORIZONTAL_PLANE";
            String pick = null;
            List<String> match = new ArrayList<>();
            // Attack entries are "animation|range"; keep those whose range suffix matches the
            // style.
            for (String a : attacks) if (a.endsWith("|" + want)) match.add(a);
            if (match.isEmpty()) match = attacks;
            // floorMod keeps the index in range even for negative hit indices and cycles through
            // combos on successive hits.
            pick = match.get(Math.floorMod(p.hitIndex(), match.size()));
            String anim = pick.substring(0, pick.indexOf('|'));
            if (PlayerAnimCompat.play(player, anim)) return;
        }
        // No authored animation was played → a vanilla swing.
        player.swing(InteractionHand.MAIN_HAND);
    }

    public static void battleAnim(Payloads.BattleAnim p) {
        ShootAnim.start(p.entityId(), p.kind() == 1,
                p.hand() == 1 ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND,
                p.draw(), p.total(), p.item());
    }

    public static void clash(Payloads.Clash p) {
        switch (p.role()) {
            case 0, 1 -> {
                ClientState.clashRole = p.role();
                ClientState.clashOther = p.otherId();
                ClientState.clashTicks = p.ticks();
                // clashMax is at least 1 so anything dividing by it never divides by zero.
                ClientState.clashMax = Math.max(1, p.ticks());
            }
            case 2 -> {
                ClientState.clashRole = -1;
                ClientState.splash("PARRY!", null, 0xFF46F2E4, 30);
            }
            default -> {
                // Any other role ends the clash — dismiss the meter.
                ClientState.clashRole = -1;
            }
        }
    }

    private ClientPackets() {
    }
}
