/*
 * Applies server-to-client payloads to the static ClientState and starts client-side effects. Each
 * public handler takes one decoded payload: sync handlers replace the stored state, and battleSync
 * and battleEnd bracket a battle by saving and then restoring the camera type. battleFx turns the
 * hit flags into popups and splash text, passes the payload to BattlePresentation and then plays
 * an animation for the acting player. A BattleScreen still open when battleEnd arrives is closed.
 */
package com.calnevo.persona5combat.client;

import com.calnevo.persona5combat.battle.Battle;
import com.calnevo.persona5combat.battle.Skill;
import com.calnevo.persona5combat.battle.Skills;
import com.calnevo.persona5combat.client.screen.BattleScreen;
import com.calnevo.persona5combat.compat.BetterCombatCompat;
import com.calnevo.persona5combat.compat.PlayerAnimCompat;
import com.calnevo.persona5combat.compat.ShootAnim;
import com.calnevo.persona5combat.config.P5Config;
import com.calnevo.persona5combat.expansion.BattlePresentation;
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
import net.neoforged.fml.ModList;

/** Incoming S2C payload handlers. */
public final class ClientPackets {

    /**
     * Shorthand for the client singleton that the handlers use for options, level, toasts and
     * screens.
     */
    private static Minecraft mc() { return Minecraft.getInstance(); }

    public static void teamSync(Payloads.TeamSync p) {
        ClientState.team = p;
    }

    public static void notifications(Payloads.Notifications p) {
        ClientState.notifications.clear();
        ClientState.notifications.addAll(p.list());
    }

    public static void notificationPush(Payloads.NotificationPush p) {
        Notification n = p.notification();
        // Any entry with the same id is dropped before inserting at index 0, so the list holds the
        // newest first with no duplicate ids.
        ClientState.notifications.removeIf(x -> x.id == n.id);
        ClientState.notifications.add(0, n);
        if (P5Config.CLIENT.toasts.get())
            mc().getToasts().addToast(new P5Toast(n));
    }

    public static void stats(Payloads.Stats p) {
        ClientState.sp = p.sp();
        ClientState.maxSp = p.maxSp();
        ClientState.persona = p.persona();
    }

    public static void battleSync(Payloads.BattleSync p) {
        // First snapshot for this battle: remember the camera once and switch to the battle view.
        if (ClientState.battle == null) {
            ClientState.result = null;
            // Captured only while no battle is stored, so later snapshots never overwrite it with
            // the battle camera.
            ClientState.prevCamera = mc().options.getCameraType();
            BattleCamera.reset();
            if (P5Config.CLIENT.battleCamera.get())
                mc().options.setCameraType(CameraType.THIRD_PERSON_BACK);
        }
        ClientState.battle = p;
        ClientState.localTimer = p.timer();
        // When the focused id is not found in the new snapshot (or is -1), focus moves to the
        // first entry of side(false), or to -1 if that list is empty.
        if (ClientState.info(ClientState.focusTarget) == null) {
            List<Payloads.CInfo> en = ClientState.side(false);
            ClientState.focusTarget = en.isEmpty() ? -1 : en.get(0).entityId();
        }
    }

    public static void battleEnd(Payloads.BattleEnd p) {
        ClientState.battle = null;
        ClientState.result = p;
        ClientState.resultTicks = 100;
        ClientState.popups.clear();
        // The camera is restored only when a value was saved and the battle camera option is still
        // on; prevCamera is cleared either way.
        if (ClientState.prevCamera != null && P5Config.CLIENT.battleCamera.get())
            mc().options.setCameraType(ClientState.prevCamera);
        ClientState.prevCamera = null;
        BattleCamera.reset();
        if (mc().screen instanceof BattleScreen)
            mc().setScreen(null);
    }

    public static void battleFx(Payloads.BattleFx p) {
        // Popups for every hit, spread horizontally in groups of four.
        int i = 0;
        for (Payloads.Hit h : p.hits()) {
            // The counter advances for every hit, so the offset cycles -15, -5, 5, 15 and then
            // back to -15 at the fifth hit.
            float ox = (i++ % 4 - 1.5f) * 10.0f;
            int f = h.flags();
            // The first matching flag among MISS, NULL, BUFF and HEAL decides the popup and skips
            // all damage text for that hit.
            if ((f & Battle.F_MISS) != 0) { add(h, "MISS", P5Draw.GRAY, 1.3f, ox); continue; }
            if ((f & Battle.F_NULL) != 0) { add(h, "NULL", P5Draw.GRAY, 1.3f, ox); continue; }
            if ((f & Battle.F_BUFF) != 0) { add(h, "▲", P5Draw.YELLOW, 1.6f, ox); continue; }
            if ((f & Battle.F_HEAL) != 0) { add(h, "+" + Math.round(h.amount()), P5Draw.GREEN, 1.6f, ox); continue; }
            // WEAK takes colour priority over CRIT; either flag raises the scale from 1.7 to 2.2.
            int color = (f & Battle.F_WEAK) != 0 ? P5Draw.YELLOW : (f & Battle.F_CRIT) != 0 ? P5Draw.RED : P5Draw.WHITE;
            add(h, String.valueOf(Math.round(h.amount())), color, (f & (Battle.F_WEAK | Battle.F_CRIT)) != 0 ? 2.2f : 1.7f, ox);
            // Labels sit 4 units to the right of the number, and a hit can show several of them.
            if ((f & Battle.F_WEAK) != 0) add(h, "WEAK", P5Draw.YELLOW, 1.2f, ox + 4);
            if ((f & Battle.F_CRIT) != 0) add(h, "CRITICAL", P5Draw.RED, 1.2f, ox + 4);
            if ((f & Battle.F_RESIST) != 0) add(h, "RESIST", P5Draw.GRAY, 1.1f, ox + 4);
        }
        if (!p.message().isEmpty()) {
            // Messages with these endings get a 50-tick splash instead of 30.
            boolean big = p.message().endsWith("all_out") || p.message().endsWith("start")
                    || p.message().endsWith("ambush") || p.message().endsWith("advantage")
                    || p.message().endsWith("pvp");
            ClientState.splash(Component.translatable(p.message()).getString(), null, -1, big ? 50 : 30);
        } else if (!p.skillId().isEmpty() && !p.skillId().equals("attack") && !p.skillId().equals("shoot")) {
            Skill s = Skills.get(p.skillId());
            Entity actor = mc().level == null ? null : mc().level.getEntity(p.actorId());
            // The actor name is null if the entity is not in the client level, and the colour is
            // -1 if the skill id is unknown.
            ClientState.splash(Component.translatable("persona5combat.skill." + p.skillId()).getString(),
                    actor == null ? null : actor.getName().getString(),
                    s == null ? -1 : s.element().color, 30);
        }
        if (p.oneMore())
            ClientState.splash("1 MORE!", null, P5Draw.YELLOW, 40);
        BattlePresentation.accept(p);

        playAnimation(p);
    }

    private static void add(Payloads.Hit h, String text, int color, float scale, float ox) {
        // When damage numbers are off nothing is added, but battleFx still advances its counter,
        // so spacing stays the same.
        if (P5Config.CLIENT.damageNumbers.get())
            ClientState.popups.add(new ClientState.Popup(h.targetId(), text, color, scale, ox));
    }

    private static void playAnimation(Payloads.BattleFx p) {
        // Skipped entirely when the epicfight mod is loaded.
        if (ModList.get().isLoaded("epicfight")) return;
        Entity e = mc().level == null ? null : mc().level.getEntity(p.actorId());
        if (!(e instanceof AbstractClientPlayer player)) return;
        // The style index is clamped to the last constant, so a larger value maps to it instead of
        // throwing.
        Skill.Style style = Skill.Style.values()[Math.min(p.style(), Skill.Style.values().length - 1)];
        if (style == Skill.Style.MAGIC || style == Skill.Style.SUPPORT || style == Skill.Style.SHOT) return;
        // Better Combat attacks for the held weapon: play one matching the skill style;
        // if none plays, fall back to a vanilla swing.
        List<String> attacks = BetterCombatCompat.attacks(player.getMainHandItem());
        if (!attacks.isEmpty()) {
            // Each style maps to the attack-type suffix searched for after the '|' in each entry.
            String want = switch (style) {
                case SMASH -> "VERTICAL_PLANE";
                case STAB -> "FORWARD_BOX";
                default -> "HORIZONTAL_PLANE";
            };
            List<String> match = new ArrayList<>();
            for (String a : attacks)
                if (a.endsWith("|" + want)) match.add(a);
            // No attack for this style: use any of the weapon's attacks.
            if (match.isEmpty()) match = attacks;
            // floorMod cycles through the matches by hit index; with 3 matches, hitIndex 4 picks
            // index 1. The id is the part before '|'.
            String anim = match.get(Math.floorMod(p.hitIndex(), match.size()));
            String id = anim.substring(0, anim.indexOf('|'));
            if (PlayerAnimCompat.play(player, id)) return;
        }
        // Reached when the weapon lists no attacks or when PlayerAnimCompat.play returns false.
        player.swing(InteractionHand.MAIN_HAND);
    }

    public static void battleAnim(Payloads.BattleAnim p) {
        // kind 1 becomes true and hand 1 selects the off hand; any other value uses the main hand.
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
                // Kept at least 1, so clashMax is never zero even when ticks is 0 or negative.
                ClientState.clashMax = Math.max(1, p.ticks());
            }
            // Role 2 ends the clash with a PARRY splash; any other role ends it silently.
            case 2 -> { ClientState.clashRole = -1; ClientState.splash("PARRY!", null, P5Draw.CYAN, 30); }
            default -> ClientState.clashRole = -1;
        }
    }

    /**
     * Only static handlers, so instances are prevented.
     */
    private ClientPackets() {}
}
