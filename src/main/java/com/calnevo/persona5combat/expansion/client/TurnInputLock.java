/*
 * Freezes the player's own input during battle whenever TurnInputPolicy reports a lock for the
 * synced turn flag and battle state. Handlers at highest priority zero movement input, cancel
 * scrolling outside screens, cancel interactions and stop the listed screens from opening. drain
 * empties held and queued key presses. reaction is the single action allowed through the lock:
 * during a clash it turns a use-key click into a parry.
 */
package com.calnevo.persona5combat.expansion.client;

import com.calnevo.persona5combat.client.ClientState;
import com.calnevo.persona5combat.client.P5Client;
import com.calnevo.persona5combat.client.screen.PersonaScreen;
import com.calnevo.persona5combat.client.screen.TeamScreen;
import com.calnevo.persona5combat.expansion.rules.TurnInputPolicy;
import com.calnevo.persona5combat.network.Payloads;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.Input;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "persona5combat", value = Dist.CLIENT)
public final class TurnInputLock {
    public static boolean locked() {
        Payloads.BattleSync battle = ClientState.battle;
        // With no battle synced, input is never locked.
        return battle != null && TurnInputPolicy.locked(true, battle.myTurn(), battle.state());
    }

    private static void clear(KeyMapping mapping) {
        // Releasing the key and then draining consumeClick removes both the held state and
        // buffered presses, so none of them act after the lock lifts.
        mapping.setDown(false);
        while (mapping.consumeClick()) {
            // Discard all queued clicks.
        }
    }

    // While locked, a use-key click during a clash is sent as a parry.
    public static void reaction() {
        // A clashRole of 0 is the only state that accepts a parry. Setting it to -1 afterwards
        // means a second click sends nothing, and drain starts clearing the use key again.
        if (locked() && ClientState.clashRole == 0
                && Minecraft.getInstance().options.keyUse.consumeClick()) {
            PacketDistributor.sendToServer(Payloads.Parry.INSTANCE);
            ClientState.clashRole = -1;
        }
    }

    public static void drain() {
        if (!locked()) {
            return;
        }
        Options options = Minecraft.getInstance().options;
        // Covers movement, inventory, hotbar-activator and camera keys plus the mod's own menu
        // keys; the use key is handled separately below.
        for (KeyMapping mapping : new KeyMapping[] {
                options.keyUp, options.keyDown, options.keyLeft, options.keyRight,
                options.keyJump, options.keyShift, options.keySprint, options.keyInventory,
                options.keySwapOffhand, options.keyDrop, options.keyAttack, options.keyPickItem,
                options.keyTogglePerspective, options.keySmoothCamera, options.keySaveHotbarActivator,
                options.keyLoadHotbarActivator, P5Client.PERSONA, P5Client.TEAM,
                P5Client.NOTIFICATIONS, P5Client.BATTLE_MENU
        }) {
            clear(mapping);
        }
        // Hotbar slot keys are kept in their own array, so they are cleared in a second loop.
        for (KeyMapping mapping : options.keyHotbarSlots) {
            clear(mapping);
        }
        // The use key is left alone only while reaction() can turn it into a parry.
        if (ClientState.clashRole != 0) {
            clear(options.keyUse);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void movement(MovementInputUpdateEvent event) {
        if (!locked()) {
            return;
        }
        Input input = event.getInput();
        // Zeroed on every input update, so movement stops even if a key still reports down.
        input.forwardImpulse = 0;
        input.leftImpulse = 0;
        input.up = input.down = input.left = input.right = false;
        input.jumping = false;
        input.shiftKeyDown = false;
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void scroll(InputEvent.MouseScrollingEvent event) {
        // Scrolling is canceled only when no screen is open, so scrolling inside menus still
        // works.
        if (locked() && Minecraft.getInstance().screen == null) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void interaction(InputEvent.InteractionKeyMappingTriggered event) {
        // Every non-use interaction is canceled while locked. Use is canceled too unless the parry
        // window is open, and the hand swing is suppressed.
        if (locked() && (!event.isUseItem() || ClientState.clashRole != 0)) {
            event.setCanceled(true);
            event.setSwingHand(false);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void opening(ScreenEvent.Opening event) {
        if (!locked()) {
            return;
        }
        Screen screen = event.getNewScreen();
        // Only container, weapon-select, persona and team screens are blocked; other screens still
        // open during a lock.
        if (screen instanceof AbstractContainerScreen<?>
                || screen instanceof WeaponSelectScreen
                || screen instanceof PersonaScreen
                || screen instanceof TeamScreen) {
            event.setCanceled(true);
        }
    }

    private TurnInputLock() {
    }
}
