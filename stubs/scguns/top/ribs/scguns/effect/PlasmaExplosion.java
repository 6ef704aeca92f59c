// Stand-in for Scguns's top.ribs.scguns.effect.PlasmaExplosion (optional mod, not served here): only the members persona5combat calls.
package top.ribs.scguns.effect;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import top.ribs.scguns.entity.projectile.ProjectileEntity;

/** A plasma burst: damage to the living within the radius, falling to none at the edge; it breaks no blocks. */
public class PlasmaExplosion {
    private final Level level;
    private final ProjectileEntity source;
    private final Vec3 center;
    private final double radius;
    private final float damage;

    public PlasmaExplosion(Level level, ProjectileEntity source, Vec3 center, double radius, float damage) {
        this.level = level;
        this.source = source;
        this.center = center;
        this.radius = radius;
        this.damage = damage;
    }

    public void explode() {
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, new AABB(center, center).inflate(radius))) {
            double d = e.getBoundingBox().getCenter().distanceTo(center);
            Entity owner = source.getShooter();
            if (d < radius && e != owner) e.hurt(ProjectileEntity.damage("plasma", source, owner), (float) (damage * (1 - d / radius)));
        }
    }
}
