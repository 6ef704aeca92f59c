// Stand-in for Epic Fight's yesman.epicfight.api.animation.types.ActionAnimation (optional mod, not served here): only the members persona5combat calls.
package yesman.epicfight.api.animation.types;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** An animation with root motion: it carries the entity forward by moveDistance over its length. */
public class ActionAnimation extends DynamicAnimation {
    private final float moveDistance;

    public ActionAnimation(float totalTime, float moveDistance) {
        super(totalTime);
        this.moveDistance = moveDistance;
    }

    /** One tick of root motion along the entity's facing. */
    public void move(LivingEntityPatch<?> patch, AssetAccessor<? extends DynamicAnimation> animation) {
        LivingEntity entity = patch.getOriginal();
        double step = moveDistance / Math.max(1, getTotalTime() * 20);
        double yaw = Math.toRadians(entity.getYRot());
        Vec3 pos = entity.position().add(-Math.sin(yaw) * step, 0, Math.cos(yaw) * step);
        entity.setPos(pos.x, pos.y, pos.z);
    }
}
