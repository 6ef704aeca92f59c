package com.calnevo.persona5combat.client;

import com.calnevo.persona5combat.client.screen.BattleScreen;
import com.calnevo.persona5combat.client.screen.NotificationScreen;
import com.calnevo.persona5combat.client.screen.P5PauseScreen;
import com.calnevo.persona5combat.client.screen.P5TitleScreen;
import com.calnevo.persona5combat.client.screen.PersonaScreen;
import com.calnevo.persona5combat.client.screen.TeamScreen;
import com.calnevo.persona5combat.compat.ShootAnim;
import com.calnevo.persona5combat.config.P5Config;
import com.calnevo.persona5combat.network.Payloads;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Vector3f;

/** Game-bus client handlers: key mappings, local countdowns, screen replacement. Registered by P5Client. */
public final class ClientEvents {

    /**
     * Key mappings are read before the pause check, so clicks are consumed even while paused.
     * Countdowns, popups and shoot animations only advance while unpaused.
     */
    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post e) {
        Minecraft mc = Minecraft.getInstance();
        // Without a player nothing runs, so key presses stay queued until one exists.
        if (mc.player == null) return;
        while (P5Client.TEAM.consumeClick()) mc.setScreen(new TeamScreen(null));
        while (P5Client.NOTIFICATIONS.consumeClick()) mc.setScreen(new NotificationScreen(null));
        while (P5Client.PERSONA.consumeClick()) mc.setScreen(new PersonaScreen(null));
        // The battle menu only opens on this player's turn; BattleScreen closes itself otherwise.
        while (P5Client.BATTLE_MENU.consumeClick())
            if (ClientState.battle != null && ClientState.battle.myTurn()) mc.setScreen(new BattleScreen());
        // The defender of a clash parries with the use key; one parry per clash.
        if (ClientState.clashRole == 0 && mc.options.keyUse.isDown()) {
            PacketDistributor.sendToServer(Payloads.Parry.INSTANCE);
            // Clearing the role right away means holding the key across ticks sends a single
            // Parry.
            ClientState.clashRole = -1;
        }
        if (mc.isPaused()) return;
        // Counters set from packets run down locally between syncs.
        if (ClientState.splashTicks > 0) ClientState.splashTicks--;
        if (ClientState.resultTicks > 0) ClientState.resultTicks--;
        if (ClientState.localTimer > 0) ClientState.localTimer--;
        if (ClientState.clashTicks > 0) ClientState.clashTicks--;
        // Popups are fully faded at age 40 (see BattleHud).
        ClientState.popups.removeIf(p -> ++p.age > 40);
        ShootAnim.tick();
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent e) {
        // Battle HUD markers and popups project world points with the matrices of the last frame.
        if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_LEVEL)
            WorldProjector.capture(e.getProjectionMatrix(), e.getCamera());
    }

    @SubscribeEvent
    public static void onScreenOpen(ScreenEvent.Opening e) {
        if (e.getNewScreen() instanceof TitleScreen) {
            // The menu's CLASSIC entry asks for the vanilla title screen once.
            if (P5TitleScreen.bypassOnce) P5TitleScreen.bypassOnce = false;
            else if (P5Style.on(P5Config.CLIENT.replaceTitleScreen)) e.setNewScreen(new P5TitleScreen());
        } else if (e.getNewScreen() instanceof PauseScreen && P5Style.on(P5Config.CLIENT.replacePauseScreen)) {
            e.setNewScreen(new P5PauseScreen());
        }
    }

    @SubscribeEvent
    public static void onBackground(ScreenEvent.BackgroundRendered e) {
        // While the option is on, the overlay goes over every screen's background at the
        // configured opacity.
        if (P5Style.on(P5Config.CLIENT.styleBackgrounds))
            P5Draw.overlay(e.getGuiGraphics(), e.getScreen().width, e.getScreen().height, 0,
                    P5Config.CLIENT.backgroundOpacity.get().floatValue());
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut e) {
        ClientState.reset();
        ShootAnim.clear();
    }

    /**
     * Downward shift EffectScreenMixin applies to the status-effect list drawn at (x, y): the list
     * starts below the mod's toasts, stacked down from the top right, that cover its start.
     */
    public static int effectsOffset(Screen screen, int x, int y) {
        // Shift only grows. Each match sets it to a toast bottom below the current shifted
        // position, so it is never negative.
        int shift = 0;
        // Top down, so a toast below one that moved the list can move it further.
        List<Map.Entry<P5Toast, Vector3f>> drawn = new ArrayList<>(P5Toast.DRAWN.entrySet());
        drawn.sort(Comparator.comparingDouble(e -> e.getValue().y));
        for (Map.Entry<P5Toast, Vector3f> e : drawn) {
            float top = e.getValue().y, bottom = top + e.getKey().height();
            // Only toasts starting at or left of x count. For example, a 32-high toast at y 0 and
            // a list at y 10 give shift 22, and a second toast from 32 to 64 then raises it to 54.
            if (x >= e.getValue().x && y + shift >= top && y + shift < bottom) shift = (int) Math.ceil(bottom) - y;
        }
        return shift;
    }

    /**
     * No instances.
     */
    private ClientEvents() {
    }
}
