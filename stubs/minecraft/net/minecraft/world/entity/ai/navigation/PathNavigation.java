// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.PathNavigation (not served here): straight-line walking toward a spot or an entity.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Entity targetEntity;
    private Vec3 targetPos;
    private double speed;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean moveTo(Entity entity, double speed) {
        targetEntity = entity;
        targetPos = entity.position();
        this.speed = speed;
        // Always true here; vanilla returns false when no path can be found.
        return true;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        targetEntity = null;
        targetPos = new Vec3(x, y, z);
        this.speed = speed;
        return true;
    }

    public void stop() {
        targetEntity = null;
        targetPos = null;
    }

    public boolean isDone() { return targetPos == null; }

    /** One step along the straight line, movement speed times the requested factor per tick; an entity is walked up to, a spot onto. */
    public void tick() {
        if (targetPos == null) return;
        if (targetEntity != null) targetPos = targetEntity.position();
        Vec3 d = targetPos.subtract(mob.position());
        double step = mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speed;
        if (targetEntity != null && d.length() <= (mob.getBbWidth() + targetEntity.getBbWidth()) / 2 + 0.5) {
            stop();
            return;
        }
        if (d.length() <= Math.max(step, 0.5)) {
            mob.moveTo(targetPos.x, targetPos.y, targetPos.z);
            stop();
            return;
        }
        Vec3 next = mob.position().add(d.normalize().scale(step));
        mob.setYRot((float) Math.toDegrees(Math.atan2(d.z, d.x)) - 90);
        mob.moveTo(next.x, next.y, next.z);
    }
}
