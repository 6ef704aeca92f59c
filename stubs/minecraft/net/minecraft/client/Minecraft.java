// Stand-in for Minecraft's net.minecraft.client.Minecraft (not served here): only the members this mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.image.BufferedImage;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

/**
 * The client singleton: the local player and level, the open screen, options, font, sounds and
 * toasts. The host drives it with tick(), the input methods and render(), which draws the HUD
 * layers, the screen and the toasts into an image.
 */
public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    /** The HUD layers drawn over the world, below any screen. */
    public final LayeredDraw gui = new LayeredDraw();
    private final Window window = new Window(854, 480, 2.0);
    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager = new MusicManager();
    private final ToastComponent toasts = new ToastComponent();
    private final Camera camera = new Camera();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    /** Full block and sky light. */
    private static final int LIGHT = 0xF000F0;
    private ClientPacketListener connection;
    private IntegratedServer singleplayerServer;
    private ServerData currentServer;
    private boolean running = true;
    private boolean pause;
    private float partialTick;
    private double mouseX;
    private double mouseY;

    public static Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** Enters a world: the local player in its level, connected to the integrated server (or to a remote one when null). */
    public void joinWorld(ClientLevel level, LocalPlayer player, IntegratedServer server) {
        this.level = level;
        this.player = player;
        this.connection = player.connection;
        this.gameMode = new MultiPlayerGameMode(this);
        this.singleplayerServer = server;
        this.currentServer = server == null ? new ServerData("Minecraft Server", "localhost") : null;
        setScreen(null);
    }

    public Window getWindow() {
        return window;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public MusicManager getMusicManager() {
        return musicManager;
    }

    public ToastComponent getToasts() {
        return toasts;
    }

    public DeltaTracker getTimer() {
        return runsNormally -> partialTick;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public boolean hasSingleplayerServer() {
        return singleplayerServer != null;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public boolean isLocalServer() {
        return singleplayerServer != null;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    public boolean isPaused() {
        return pause;
    }

    /**
     * Shows the given screen (or none), after telling the old one it was removed; with no world, none
     * means the title screen. Listeners of ScreenEvent.Opening may swap the new screen or keep the old one.
     */
    public void setScreen(Screen next) {
        // A dead player gets no death screen here on null, unlike Minecraft.
        if (next == null && level == null) next = new TitleScreen();
        if (next != null) {
            ScreenEvent.Opening opening = NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(screen, next));
            if (opening.isCanceled()) return;
            next = opening.getNewScreen();
        }
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /**
     * pauseOnly is ignored here; Minecraft passes it on so the pause screen shows no menu.
     */
    public void pauseGame(boolean pauseOnly) {
        if (screen == null) setScreen(new PauseScreen());
    }

    public void disconnect() {
        disconnect(null);
    }

    /** Leaves the world and shows the given screen. */
    public void disconnect(Screen next) {
        if (player != null) NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        if (connection != null) connection.close();
        level = null;
        player = null;
        gameMode = null;
        connection = null;
        singleplayerServer = null;
        currentServer = null;
        setScreen(next);
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /** One client tick: the screen ticks, or with no screen the key mappings act; movement input and sounds update. */
    public void tick() {
        // Unlike Minecraft, a world opened to LAN still pauses here.
        pause = hasSingleplayerServer() && screen != null && screen.isPauseScreen();
        if (screen != null) screen.tick();
        else if (player != null) handleKeybinds();
        if (player != null) {
            player.input.tick(options);
            NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(player.input));
        }
        soundManager.tick();
        // Minecraft also posts ClientTickEvent.Pre at the start of each tick; only Post is posted
        // here.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /**
     * keyUse only posts its event here, and keyAttack only swings; Minecraft goes on to use or
     * attack unless the event is canceled.
     */
    private void handleKeybinds() {
        while (options.keyTogglePerspective.consumeClick()) options.setCameraType(options.getCameraType().cycle());
        for (int i = 0; i < 9; i++) {
            while (options.keyHotbarSlots[i].consumeClick()) player.getInventory().selected = i;
        }
        while (options.keyInventory.consumeClick())
            setScreen(player.isCreative() ? new CreativeModeInventoryScreen(player, CreativeModeTabs.tabs()) : new InventoryScreen(player));
        while (options.keyDrop.consumeClick()) player.drop(false);
        while (options.keyAttack.consumeClick()) {
            InputEvent.InteractionKeyMappingTriggered attack = NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(options.keyAttack));
            if (!attack.isCanceled() && attack.shouldSwingHand()) player.swing(InteractionHand.MAIN_HAND);
        }
        while (options.keyUse.consumeClick()) NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(options.keyUse));
    }

    /** A key goes down: an open screen gets it; otherwise Escape opens the game menu and other keys press their mappings. */
    public void keyPress(int key, int modifiers) {
        if (screen != null) screen.keyPressed(key, 0, modifiers);
        else if (key == GLFW.GLFW_KEY_ESCAPE) pauseGame(false);
        else KeyMapping.set(InputConstants.Type.KEYSYM, key, true);
    }

    public void keyRelease(int key) {
        KeyMapping.set(InputConstants.Type.KEYSYM, key, false);
    }

    public void charTyped(char c) {
        if (screen != null) screen.charTyped(c, 0);
    }

    /** A click at GUI coordinates: an open screen gets it, otherwise the mappings of that mouse button are pressed once. */
    public void mouseClick(double x, double y, int button) {
        mouseX = x;
        mouseY = y;
        if (screen != null) {
            screen.mouseClicked(x, y, button);
        } else {
            // Pressed and released at once, so a mouse mapping is never held down here, unlike in
            // Minecraft.
            KeyMapping.set(InputConstants.Type.MOUSE, button, true);
            KeyMapping.set(InputConstants.Type.MOUSE, button, false);
        }
    }

    /** A wheel turn: an open screen gets it, otherwise it steps the hotbar selection. */
    public void mouseScroll(double x, double y, double amount) {
        mouseX = x;
        mouseY = y;
        if (screen != null) {
            screen.mouseScrolled(x, y, 0, amount);
        } else if (player != null && amount != 0 && !NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent()).isCanceled()) {
            var inventory = player.getInventory();
            inventory.selected = Math.floorMod(inventory.selected - (int) Math.signum(amount), 9);
        }
    }

    /** Draws one frame at window size: camera, entities, HUD layers, the screen and the toasts. No blocks are drawn. */
    public BufferedImage render(float partialTick) {
        this.partialTick = partialTick;
        GuiGraphics g = new GuiGraphics(window.getGuiScaledWidth(), window.getGuiScaledHeight(), (int) window.getGuiScale());
        if (level != null && player != null) {
            CameraType view = options.getCameraType();
            camera.setup(level, player, view != CameraType.FIRST_PERSON, view == CameraType.THIRD_PERSON_FRONT, partialTick);
            // A 70 degree field of view over the window's aspect ratio.
            Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(70.0),
                    (float) window.getGuiScaledWidth() / window.getGuiScaledHeight(), 0.05F, 1024.0F);
            // The level's entities through their renderers, the local player only when the camera is detached;
            // no model is drawn, so no buffer is handed out.
            for (Entity e : level.entitiesForRendering())
                if (e != player || view != CameraType.FIRST_PERSON) entityRenderDispatcher.render(e, partialTick, new PoseStack(), type -> null, LIGHT);
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_LEVEL, projection, camera));
            gui.render(g, getTimer());
        }
        if (screen != null) screen.render(g, (int) mouseX, (int) mouseY, partialTick);
        toasts.render(g);
        return g.image();
    }
}
