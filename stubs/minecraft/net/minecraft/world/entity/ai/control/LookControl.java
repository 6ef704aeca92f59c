// Stand-in for Minecraft's net.minecraft.world.entity.ai.control.LookControl (not served here): turns a mob's head toward a spot.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    private final Mob mob;
    private Vec3 wanted;
    private float maxXRot;

    public LookControl(Mob mob) { this.mob = mob; }

    /**
     * The yaw speed is ignored, so the head snaps at once; the game turns it gradually.
     */
    public void setLookAt(Entity entity, float maxYRotSpeed, float maxXRot) {
        wanted = entity.getEyePosition();
        this.maxXRot = maxXRot;
    }

    public void tick() {
        if (wanted == null) return;
        Vec3 d = wanted.subtract(mob.getEyePosition());
        mob.setYHeadRot((float) Math.toDegrees(Math.atan2(d.z, d.x)) - 90);
        float pitch = (float) -Math.toDegrees(Math.atan2(d.y, d.horizontalDistance()));
        mob.setXRot(Math.max(-maxXRot, Math.min(maxXRot, pitch)));
        wanted = null;
    }
}
