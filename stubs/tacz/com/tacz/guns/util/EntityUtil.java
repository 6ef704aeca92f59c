// Stand-in for TaCZ's com.tacz.guns.util.EntityUtil (optional mod, not served here): only the members persona5combat calls.
package com.tacz.guns.util;

import com.tacz.guns.entity.EntityKineticBullet;

import java.util.Optional;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class EntityUtil {
    private static final double HEAD_SHARE = 0.2;

    /** Where the bullet's path from {@code from} to {@code to} enters the target's box, or null; the top fifth is the head. */
    public static EntityKineticBullet.EntityResult getHitResult(Projectile bullet, Entity target, Vec3 from, Vec3 to) {
        AABB box = target.getBoundingBox();
        Optional<Vec3> hit = box.clip(from, to);
        if (hit.isEmpty()) return null;
        boolean head = hit.get().y >= box.maxY - (box.maxY - box.minY) * HEAD_SHARE;
        return new EntityKineticBullet.EntityResult(target, hit.get(), head);
    }

    private EntityUtil() {}
}
