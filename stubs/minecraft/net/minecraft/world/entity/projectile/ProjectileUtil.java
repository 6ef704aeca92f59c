// Stand-in for Minecraft's net.minecraft.world.entity.projectile.ProjectileUtil (not served here): only the members this mod calls.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /** The nearest entity in the box (other than the shooter) whose bounds the segment from-to crosses within range. */
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB box,
                                                     Predicate<Entity> filter, double maxDistSqr) {
        double best = maxDistSqr;
        EntityHitResult hit = null;
        for (Entity e : shooter.level().getEntitiesOfClass(Entity.class, box, filter)) {
            if (e == shooter) continue;
            Optional<Vec3> at = e.getBoundingBox().clip(from, to);
            if (at.isEmpty()) continue;
            double d = from.distanceToSqr(at.get());
            if (d < best) {
                best = d;
                hit = new EntityHitResult(e, at.get());
            }
        }
        return hit;
    }
}
