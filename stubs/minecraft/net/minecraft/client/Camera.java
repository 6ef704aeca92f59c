// Stand-in for Minecraft's net.minecraft.client.Camera (not served here): only the members this mod calls.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** The viewpoint of a frame: at the entity's eyes, or 4 blocks behind (or in front of) them when detached. */
public class Camera {
    private static final float DEG_TO_RAD = (float) (Math.PI / 180.0);

    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private final Quaternionf rotation = new Quaternionf();

    public void setup(BlockGetter level, Entity entity, boolean detached, boolean mirror, float partialTick) {
        setRotation(entity.getYRot(), entity.getXRot());
        setPosition(entity.getPosition(partialTick).add(0, entity.getEyeHeight(), 0));
        // The level is ignored: unlike Minecraft, blocks in the way never shorten the 4-block step
        // back.
        if (detached) {
            if (mirror) setRotation(yRot + 180.0F, -xRot);
            // Steps back against the look direction (rotation maps view -Z to the look direction).
            Vector3f back = rotation.transform(new Vector3f(0, 0, 4));
            setPosition(position.add(back.x, back.y, back.z));
        }
    }

    /** Yaw 0 looks toward +Z, positive pitch looks down. */
    protected void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
        rotation.rotationYXZ((float) Math.PI - yRot * DEG_TO_RAD, -xRot * DEG_TO_RAD, 0.0F);
    }

    protected void setPosition(Vec3 position) {
        this.position = position;
    }

    public Vec3 getPosition() {
        return position;
    }

    public Quaternionf rotation() {
        return rotation;
    }
}
