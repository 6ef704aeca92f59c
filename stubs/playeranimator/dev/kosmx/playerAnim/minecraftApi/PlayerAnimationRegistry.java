// Stand-in for playerAnimator's dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry (optional mod, not served here): only the members persona5combat calls.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.IPlayable;
import dev.kosmx.playerAnim.api.layered.IAnimation;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Animations found as assets/<namespace>/player_animation/<path>.json on the classpath; unknown ids give null. */
public final class PlayerAnimationRegistry {
    private record Clip(ResourceLocation id) implements IPlayable {
        public IAnimation playAnimation() {
            return new Playing(this);
        }
    }

    private record Playing(Clip clip) implements IAnimation {}

    private static final Map<ResourceLocation, IPlayable> ANIMATIONS = new HashMap<>();

    public static IPlayable getAnimation(ResourceLocation id) {
        // Only checks that the file exists; playerAnimator parses it.
        return ANIMATIONS.computeIfAbsent(id, k -> PlayerAnimationRegistry.class.getClassLoader()
                .getResource("assets/" + k.getNamespace() + "/player_animation/" + k.getPath() + ".json") == null ? null : new Clip(k));
    }

    private PlayerAnimationRegistry() {}
}
