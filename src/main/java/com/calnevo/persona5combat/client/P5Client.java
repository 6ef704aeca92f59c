/*
 * Client-only entry point for the mod. The constructor registers a configuration screen factory,
 * adds listeners on the mod bus for key mappings and the GUI layer, and registers ClientEvents on
 * the game event bus. The single HUD layer draws either the battle HUD or the survival HUD
 * depending on ClientState, then layers the clash meter, splash text and result card on top when
 * their state is set.
 */
package com.calnevo.persona5combat.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.calnevo.persona5combat.Persona5Combat;
import com.calnevo.persona5combat.client.hud.BattleHud;
import com.calnevo.persona5combat.client.hud.P5Hud;
import com.calnevo.persona5combat.config.P5Config;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import org.lwjgl.glfw.GLFW;

/**
 * Dist.CLIENT keeps this class from being loaded on a dedicated server.
 */
@Mod(value = "persona5combat", dist = Dist.CLIENT)
public class P5Client {
    public static final String CATEGORY = "key.categories.persona5combat";

    /**
     * Default keys are P, N, K and B; each binding only becomes active once registerKeys hands it
     * to the event.
     */
    public static final KeyMapping TEAM = new KeyMapping("key.persona5combat.team",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_P, CATEGORY);
    public static final KeyMapping NOTIFICATIONS = new KeyMapping("key.persona5combat.notifications",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_N, CATEGORY);
    public static final KeyMapping PERSONA = new KeyMapping("key.persona5combat.persona",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_K, CATEGORY);
    /** Battle command menu. */
    public static final KeyMapping BATTLE_MENU = new KeyMapping("key.persona5combat.battle_menu",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_B, CATEGORY);

    public P5Client(IEventBus modBus, ModContainer container) {
        // Supplies the standard NeoForge configuration screen for the mod's config button.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        modBus.addListener(P5Client::registerLayers);
        modBus.addListener(P5Client::registerKeys);
        NeoForge.EVENT_BUS.register(ClientEvents.class);
    }

    private static void registerKeys(RegisterKeyMappingsEvent e) {
        e.register(TEAM);
        e.register(NOTIFICATIONS);
        e.register(PERSONA);
        e.register(BATTLE_MENU);
    }

    private static void registerLayers(RegisterGuiLayersEvent e) {
        // Registered above every other layer; nothing is drawn before a player exists, for example
        // at the title screen.
        e.registerAboveAll(Persona5Combat.id("hud"), (g, dt) -> {
            var mc = Minecraft.getInstance();
            if (mc.player == null) return;
            if (ClientState.inBattle()) {
                BattleHud.render(g);
            } else {
                // Survival HUD.
                P5Hud.render(g, dt, P5Style.on(P5Config.CLIENT.replaceHud), P5Style.on(P5Config.CLIENT.replaceHotbar));
                // Popups created during a battle can outlive it, so the battle HUD keeps drawing
                // them until the list empties.
                if (!ClientState.popups.isEmpty()) BattleHud.render(g); // leftover damage popups
            }
            // These overlays are drawn in or out of battle, in this order, so the result card ends
            // up on top of the splash and the clash meter.
            if (ClientState.clashRole >= 0) P5Hud.clash(g, mc.font);
            if (ClientState.splashTicks > 0 && ClientState.splash != null) BattleHud.splash(g, mc.font);
            if (ClientState.resultTicks > 0 && ClientState.result != null) BattleHud.results(g, mc.font);
        });
    }
}
