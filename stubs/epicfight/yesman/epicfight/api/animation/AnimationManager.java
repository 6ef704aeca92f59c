// Stand-in for Epic Fight's yesman.epicfight.api.animation.AnimationManager (optional mod, not served here): only the members persona5combat calls.
package yesman.epicfight.api.animation;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

/** The animation registry: each animation is registered under an id and reached through an accessor. */
public class AnimationManager {
    public interface AnimationAccessor<A extends DynamicAnimation> extends AssetAccessor<A> {
    }

    private record Entry<A extends DynamicAnimation>(ResourceLocation registryName) implements AnimationAccessor<A> {
        @SuppressWarnings("unchecked")
        @Override public A get() { return (A) ANIMATIONS.get(registryName); }
        @Override public boolean isPresent() { return ANIMATIONS.containsKey(registryName); }
    }

    private static final Map<ResourceLocation, DynamicAnimation> ANIMATIONS = new HashMap<>();

    public static <A extends DynamicAnimation> AnimationAccessor<A> register(String path, A animation) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("epicfight", path);
        ANIMATIONS.put(id, animation);
        return new Entry<>(id);
    }
}
