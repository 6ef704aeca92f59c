package com.calnevo.persona5combat.client;

import com.calnevo.persona5combat.config.P5Config;
import com.calnevo.persona5combat.network.Payloads;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The battle camera: a third-person over-the-shoulder rig that follows your combatant and
 * looks at the current target. Positioned in level coordinates and smoothed with a
 * framerate-independent, distance-capped integrator.
 */
public final class BattleCamera {
    /** Camera position in LEVEL coordinates. */
    public static Vec3 pos;
    /** Camera rotation — yaw is mojang-convention (player yaw), pitch positive = looking down. */
    public static float yaw, pitch;

    private static Vec3 smoothPos;
    private static float smoothYaw, smoothPitch;
    private static long lastNanos;

    /** The combatant the camera orbits: your own acting player while it's your side's turn, otherwise you. */
    public static Entity anchor() {
        var mc = Minecraft.getInstance();
        var b = ClientState.battle;
        // Outside a battle, or before a level exists, the camera follows the local player, which
        // may itself be null.
        if (b == null || mc.level == null) return mc.player;
        var acting = ClientState.info(b.actorId());
        if (acting != null && acting.side() == b.mySide() && acting.player()) {
            var ent = mc.level.getEntity(acting.entityId());
            if (ent != null) return ent;
        }
        return mc.player;
    }

    /** What the camera looks at: the acting enemy on its turn, the focused target, or any enemy. */
    public static Entity lookTarget() {
        var mc = Minecraft.getInstance();
        var b = ClientState.battle;
        if (b == null || mc.level == null) return null;
        var acting = ClientState.info(b.actorId());
        if (acting != null && acting.side() != b.mySide()) {
            var ent = mc.level.getEntity(acting.entityId());
            if (ent != null) return ent;
        }
        // focusTarget is -1 when nothing is focused, so this lookup then returns null and the loop
        // falls back to the first loaded enemy.
        var focused = mc.level.getEntity(ClientState.focusTarget);
        if (focused != null) return focused;
        for (var c : ClientState.side(false)) {
            var ent = mc.level.getEntity(c.entityId());
            if (ent != null) return ent;
        }
        return null;
    }

    /** Re-snap on the next update (new anchor/target, e.g. right after battle start). */
    public static void reset() {
        smoothPos = null;
    }

    /** Recompute the camera. Returns false when there is nothing to follow. */
    public static boolean update(float partialTick) {
        var mc = Minecraft.getInstance();
        var anchor = anchor();
        var target = lookTarget();
        // A null anchor or level leaves pos, yaw and pitch at their previous values.
        if (anchor == null || mc.level == null) return false;

        var a = anchor.getPosition(partialTick);
        // Horizontal view direction: anchor → target, or the anchor's facing.
        Vec3 dir;
        if (target != null) {
            var t = target.getPosition(partialTick);
            dir = new Vec3(t.x - a.x, 0, t.z - a.z);
        } else {
            var rad = anchor.getYRot() * Mth.DEG_TO_RAD;
            dir = new Vec3(-Mth.sin(rad), 0, Mth.cos(rad));
        }
        // Anchor and target stacked vertically (horizontal distance under 0.01) give no usable
        // heading, so fall back to +Z.
        if (dir.lengthSqr() < 1.0e-4) dir = new Vec3(0, 0, 1);
        dir = dir.normalize();
        var right = new Vec3(-dir.z, 0, dir.x); // camera's right when looking along dir

        double back = cfg(P5Config.CLIENT.cameraDistance.get(), 3.2);
        double side = cfg(P5Config.CLIENT.cameraSideOffset.get(), 1.1);
        double up = cfg(P5Config.CLIENT.cameraHeightOffset.get(), 0.15);

        var pivot = a.add(0, anchor.getEyeHeight() * 0.85, 0);
        // Orbit behind and to the side of the pivot, raised a little above it so the
        // camera looks over the anchor's shoulder.
        var wantCam = pivot.add(dir.scale(-back)).add(right.scale(side * 1.25)).add(0, up + 0.35, 0);

        // Walls: clip the orbit from the pivot and pull in front of any hit. The anchor is
        // excluded so its own bounding box never registers.
        BlockHitResult hit = mc.level.clip(new ClipContext(pivot, wantCam, ClipContext.Block.VISUAL,
                ClipContext.Fluid.NONE, anchor));
        // Back off 0.25 blocks from the hit toward the pivot so the near plane does not cut into
        // the wall.
        if (hit.getType() != HitResult.Type.MISS) wantCam = hit.getLocation().add(pivot.subtract(wantCam).normalize().scale(0.25));

        // Aim at a point 62% of the way from the pivot to the target's centre rather than
        // straight at the target.
        var aim = target != null
                ? pivot.lerp(target.getPosition(partialTick).add(0, target.getBbHeight() * 0.5, 0), 0.62)
                : pivot.add(dir.scale(4.0));
        var to = aim.subtract(wantCam);
        // Yaw is measured from +Z with minus-sine for X, hence the 90° shift off atan2; pitch is
        // negated so positive looks down.
        float wantYaw = (float) (Mth.atan2(to.z, to.x) * Mth.RAD_TO_DEG) - 90f;
        float wantPitch = (float) -(Mth.atan2(to.y, Math.sqrt(to.x * to.x + to.z * to.z)) * Mth.RAD_TO_DEG);

        long now = System.nanoTime();
        // Seconds since the last update, capped at 0.25 so a long stall eases in over several
        // frames instead of jumping; a fresh rig uses 1.
        float dt = smoothPos == null ? 1f : Math.min(0.25f, (now - lastNanos) / 1e9f);
        lastNanos = now;
        // A jump of more than 20 blocks (400 is the squared distance) snaps instead of gliding
        // across the level.
        if (smoothPos == null || smoothPos.distanceToSqr(wantCam) > 400) {
            // First frame (or after a reset/teleport) — hard snap.
            smoothPos = wantCam;
            smoothYaw = wantYaw;
            smoothPitch = wantPitch;
        } else {
            // k = 1 - e^(-6·dt) covers the same share of the gap per second at any framerate; at
            // 60 fps (dt ≈ 0.0167) k ≈ 0.095.
            float k = 1f - (float) Math.exp(-dt * 6.0); // framerate-independent dampening
            smoothPos = smoothPos.lerp(wantCam, k);
            smoothYaw += Mth.wrapDegrees(wantYaw - smoothYaw) * k; // wrap-aware — no spin on ±180
            smoothPitch += (wantPitch - smoothPitch) * k;
        }
        pos = smoothPos;
        yaw = smoothYaw;
        pitch = smoothPitch;
        return true;
    }

    /**
     * Treats a missing config value as the given default.
     */
    private static double cfg(Double v, double def) {
        return v == null ? def : v;
    }

    private BattleCamera() {
    }
}
