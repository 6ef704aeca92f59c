// Stand-in for Epic Fight's yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch (optional mod, not served here): only the members persona5combat calls.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.model.armature.Armature;

/** Epic Fight's state for one living entity: its skeleton and the animation it is playing. */
public class LivingEntityPatch<T extends LivingEntity> {
    protected final T original;
    private final Armature armature;
    private AssetAccessor<? extends DynamicAnimation> playing;
    private float elapsed;

    public LivingEntityPatch(T original, Armature armature) {
        this.original = original;
        this.armature = armature;
    }

    public T getOriginal() { return original; }

    public Armature getArmature() { return armature; }

    public AssetAccessor<? extends DynamicAnimation> getPlayingAnimation() { return playing; }

    /** Starts an animation; the transition time is spent blending in before it runs. */
    public void playAnimationInClientSide(AssetAccessor<? extends DynamicAnimation> animation, float transitionTime) {
        playing = animation;
        elapsed = -transitionTime;
    }

    public void playShootingAnimation() {
        playAnimationInClientSide(Animations.BIPED_BOW_SHOT, 0.0F);
    }

    /** One game tick (1/20 s): action animations move the entity, and a finished animation stops. */
    public void tick() {
        if (playing == null) return;
        DynamicAnimation animation = playing.get();
        elapsed += 0.05F;
        if (animation == null || elapsed > animation.getTotalTime()) {
            playing = null;
            return;
        }
        if (elapsed >= 0 && animation instanceof ActionAnimation action) action.move(this, playing);
    }
}
