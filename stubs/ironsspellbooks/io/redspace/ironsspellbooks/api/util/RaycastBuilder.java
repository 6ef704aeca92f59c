// Stand-in for Iron's Spells 'n Spellbooks' io.redspace.ironsspellbooks.api.util.RaycastBuilder (optional mod, not served here): only the members persona5combat calls.
package io.redspace.ironsspellbooks.api.util;

import java.util.Optional;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** A ray from an entity's eyes along its view, hitting the nearest living entity on the way. */
public class RaycastBuilder {
    private final Entity originEntity;
    private final Level level;
    private Vec3 start;
    private Vec3 end;

    public RaycastBuilder(Entity originEntity, double range) {
        this.originEntity = originEntity;
        this.level = originEntity.level();
        this.start = originEntity.getEyePosition();
        this.end = start.add(originEntity.getViewVector(1F).scale(range));
    }

    public HitResult performRaycast() {
        Entity nearest = null;
        Vec3 nearestHit = null;
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, new AABB(start, end).inflate(1))) {
            if (e == originEntity || !e.isAlive()) continue;
            Optional<Vec3> hit = e.getBoundingBox().inflate(0.3).clip(start, end);
            if (hit.isPresent() && (nearestHit == null || start.distanceToSqr(hit.get()) < start.distanceToSqr(nearestHit))) {
                nearest = e;
                nearestHit = hit.get();
            }
        }
        return nearest != null ? new EntityHitResult(nearest, nearestHit) : new BlockHitResult(end, true);
    }
}
