package com.calnevo.persona5combat.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector4f;

/**
 * Projects world positions into GUI space from the camera rotation and
 * projection captured during rendering, so 2D overlays can be placed over
 * points in the world.
 */
public final class WorldProjector {
    private static final Matrix4f PROJ = new Matrix4f();
    private static final Matrix4f VIEW = new Matrix4f();
    private static Vec3 cam = Vec3.ZERO;
    private static boolean valid;

    public static void capture(Matrix4f projection, Camera camera) {
        PROJ.set(projection);
        // The view rotation is the inverse of the camera's rotation. Positions are made
        // camera-relative before this in project.
        VIEW.identity().rotation(camera.rotation().conjugate(new Quaternionf()));
        // Only the rotation and position are kept here. The projection matrix is copied so later
        // changes by the caller do not affect it.
        cam = camera.getPosition();
        valid = true;
    }

    /**
     * GUI-space {x, y} of a world point, or null if nothing has been captured
     * yet or the point is behind the camera.
     */
    public static float[] project(Vec3 p) {
        if (!valid) {
            return null;
        }
        // Subtracting the camera position in double precision before the float cast keeps
        // precision far from the world origin.
        Vector4f v = new Vector4f((float) (p.x - cam.x), (float) (p.y - cam.y), (float) (p.z - cam.z), 1f);
        VIEW.transform(v);
        PROJ.transform(v);
        // A w at or near zero means the point is behind the camera or on its plane. Dividing by it
        // would flip or blow up the result.
        if (v.w <= 0.01f) {
            return null;
        }
        float nx = v.x / v.w;
        float ny = v.y / v.w;
        Window win = Minecraft.getInstance().getWindow();
        // NDC -1..1 is mapped to 0..GUI width, and y is flipped because GUI y grows downward. For
        // example, NDC (0, 0) lands at the screen centre.
        return new float[] {
                (nx * 0.5f + 0.5f) * win.getGuiScaledWidth(),
                (1f - (ny * 0.5f + 0.5f)) * win.getGuiScaledHeight()
        };
    }

    private WorldProjector() {
    }
}
