/*
 * Client-only mod entry. It registers a client config with toggles for costumes, animations,
 * effects and battle music, plus a music volume from 0 to 1. It also registers the H key that
 * toggles costume visibility, and costume model layers for each persona in wide and slim arm
 * shapes. Each client tick drains presses of the toggle key, updates battle music, and then either
 * ticks or clears the battle presentation. Other music is cancelled during battles and when there
 * is no level, and costume, presentation and music state are dropped on logout.
 */
package com.calnevo.persona5combat.expansion;

import com.mojang.blaze3d.platform.InputConstants;
import com.calnevo.persona5combat.client.ClientState;
import com.calnevo.persona5combat.expansion.integration.EpicCostumeLayer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = "persona5combat", dist = Dist.CLIENT)
public final class PresentationClient {
    /**
     * Costume ids of other players, keyed by UUID; costume() reads this map for every player
     * except the local one.
     */
    public static final Map<UUID, String> COSTUMES = new HashMap<>();
    /**
     * models registers two layer definitions per name, wide and slim, so 18 in all.
     */
    public static final String[] PERSONAS = {"arsene","zorro","captain_kidd","carmen",
            "goemon","johanna","milady","robin_hood","necronomicon"};
    public static final KeyMapping TOGGLE = new KeyMapping(
            "key.persona5combat.costume", InputConstants.Type.KEYSYM,
            InputConstants.KEY_H, "key.categories.persona5combat");

    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.BooleanValue COSTUMES_ENABLED, ANIMATIONS, EFFECTS, MUSIC;
    public static final ModConfigSpec.DoubleValue MUSIC_VOLUME;
    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        COSTUMES_ENABLED = b
                .comment("Render Persona outfits above the existing skin. No armor slot is consumed.")
                .define("costumes", true);
        ANIMATIONS = b.comment("Procedural battle poses; does not require Player Animator.")
                .define("animations", true);
        EFFECTS = b.comment("Elemental trails, sigils and impact particles. Disable for reduced visual intensity.")
                .define("effects", true);
        MUSIC = b.define("battleMusic", true);
        MUSIC_VOLUME = b.defineInRange("battleMusicVolume", 0.65D, 0.0D, 1.0D);
        SPEC = b.build();
    }

    /**
     * Exists only for the session: it is not stored in the config and starts true on each launch.
     */
    private static boolean visible = true;

    public PresentationClient(IEventBus bus, ModContainer container) {
        container.registerConfig(ModConfig.Type.CLIENT, SPEC,
                "persona5combat-presentation-client.toml");
        bus.addListener((RegisterKeyMappingsEvent e) -> e.register(TOGGLE));
        bus.addListener(PresentationClient::models);
        bus.addListener(PresentationClient::layers);
        // Registering the instance lets the non-static tick, music and logout methods receive
        // game-bus events. The lambda and method references above are on the mod bus.
        NeoForge.EVENT_BUS.register(this);
        EpicCostumeLayer.register();
    }

    private static void models(EntityRenderersEvent.RegisterLayerDefinitions e) {
        for (String persona : PERSONAS) for (boolean slim : new boolean[]{false, true})
            e.registerLayerDefinition(CostumeLayer.location(persona, slim),
                    () -> CostumeLayer.definition(persona, slim));
    }

    private static void layers(EntityRenderersEvent.AddLayers e) {
        for (PlayerSkin.Model skin : e.getSkins()) {
            PlayerRenderer r = e.getSkin(skin);
            // The slim model is chosen when the skin id is "slim", and skins with no renderer are
            // skipped.
            if (r != null) r.addLayer(new CostumeLayer(r, e.getEntityModels(), skin.id().equals("slim")));
        }
    }

    /**
     * The config switch and the H toggle are checked first, so hiding costumes also hides the
     * local player's. The local player's costume comes from ClientState.persona rather than
     * COSTUMES, and "" means no costume.
     */
    public static String costume(UUID id) {
        if (!COSTUMES_ENABLED.get() || !visible) return "";
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && mc.player.getUUID().equals(id))
            return ClientState.persona == null ? "" : ClientState.persona;
        return COSTUMES.getOrDefault(id, "");
    }

    @SubscribeEvent
    public void tick(ClientTickEvent.Post e) {
        Minecraft mc = Minecraft.getInstance();
        // The loop drains every queued press, so two presses in one tick toggle visibility twice
        // and leave it unchanged.
        while (TOGGLE.consumeClick()) {
            visible = !visible;
            if (mc.player != null) mc.player.displayClientMessage(Component.literal(
                    visible ? "Persona: костюмы включены / costumes on"
                            : "Persona: костюмы скрыты / costumes off"), true);
        }
        // Runs on every tick, even when no level is loaded.
        BattleMusic.update();
        if (mc.level == null) {
            BattlePresentation.clear();
            return;
        }
        // While the game is paused the presentation is frozen rather than cleared; it is cleared
        // only when there is no level.
        if (!mc.isPaused()) BattlePresentation.tick();
    }

    @SubscribeEvent
    public void music(PlaySoundEvent e) {
        SoundInstance sound = e.getSound();
        // A sound is cancelled only when all of these hold: the player is in a battle or no level
        // is loaded, battleMusic is on, the source is MUSIC, and the sound lies outside the
        // persona5combat namespace. With battleMusic off, nothing is suppressed.
        if (ClientState.inBattle() || Minecraft.getInstance().level == null)
            if (MUSIC.get() && sound != null && sound.getSource() == SoundSource.MUSIC
                    && !sound.getLocation().getNamespace().equals("persona5combat"))
                e.setSound(null);
    }

    @SubscribeEvent
    public void logout(ClientPlayerNetworkEvent.LoggingOut e) {
        // Clears this client's cached costumes, presentation and music when it leaves a server.
        COSTUMES.clear();
        BattlePresentation.clear();
        BattleMusic.stop();
    }
}
