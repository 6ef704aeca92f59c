package com.calnevo.persona5combat.compat;

import dev.kosmx.playerAnim.api.IPlayable;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;

/**
 * Soft-dependency view of playeranimator. PlayerAnimator is optional; this class must be safe to reference without it on the classpath, so the actual playeranimator-API
 * classes ({@code PlayerAnimationAccess}, {@code ModifierLayer}) are confined to the inner {@link Impl} class. {@link #play} only touches {@link Impl} after checking {@link
 * #isLoaded()}, so when the library is absent the JVM never loads those classes and we just fall back.
 */
public final class PlayerAnimCompat {

    /**
     * Null means not yet checked; the first call fixes the answer.
     */
    private static Boolean loaded;

    /** True once playeranimator ({@code dev.kosmx.playerAnim}) is loaded. Cheap to call every attack. */
    public static boolean isLoaded() {
        if (loaded == null) {
            loaded = ModList.get().isLoaded("playeranimator");
        }
        return loaded;
    }

    /**
     * Play a one-shot animation on a player. Returns whether it actually started (false if the library is absent, the animation id can't be resolved, or anything fails) — the
     * caller falls back on false.
     */
    public static boolean play(AbstractClientPlayer player, String animationId) {
        if (!isLoaded() || animationId == null) return false;
        try {
            return Impl.play(player, animationId);
        } catch (Throwable t) {
            return false; // a missing animation/layer must never take down the client
        }
    }

    /** Holds every reference to playeranimator-API classes. Only ever loaded after {@link #isLoaded()} is true. */
    private static final class Impl {

        /**
         * One layer per player UUID, reused across hits so each new clip replaces the last instead
         * of stacking layers. Entries are never removed.
         */
        private static final Map<UUID, ModifierLayer<IAnimation>> LAYERS = new HashMap<>();
        /**
         * Keyed by player object with weak keys. When a new client player object appears for the
         * same UUID, it is missing here, so the reused layer is attached to it again.
         */
        private static final Map<AbstractClientPlayer, Boolean>   ATTACHED = new WeakHashMap<>();

        static boolean play(AbstractClientPlayer player, String id) {
            // tryParse returns null for a malformed id instead of throwing, so a bad id just
            // yields false.
            ResourceLocation rl = ResourceLocation.tryParse(id);
            if (rl == null) return false;
            IPlayable anim = PlayerAnimationRegistry.getAnimation(rl);
            if (anim == null) return false;

            ModifierLayer<IAnimation> layer = LAYERS.computeIfAbsent(player.getUUID(), u -> new ModifierLayer<>());
            if (!ATTACHED.containsKey(player)) {
                // 2000 is the priority passed to playeranimator. Attaching happens once per player
                // object; later hits only swap the animation.
                PlayerAnimationAccess.getPlayerAnimLayer(player).addAnimLayer(2000, layer);
                ATTACHED.put(player, Boolean.TRUE);
            }
            layer.setAnimation(anim.playAnimation()); // restart the clip from the beginning for each hit
            return true;
        }
    }

    private PlayerAnimCompat() {}
}
