// Stand-in for TaCZ's com.tacz.guns.util.block.ProjectileExplosion (optional mod, not served here): only the members persona5combat calls.
package com.tacz.guns.util.block;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** A bullet's explosion: damage to the living within the radius, falling to none at the edge; it breaks no blocks. */
public class ProjectileExplosion {
    private final Level level;
    private final Projectile exploder;
    private final Vec3 center;
    private final double radius;
    private final float damage;

    public ProjectileExplosion(Level level, Projectile exploder, Vec3 center, double radius, float damage) {
        this.level = level;
        this.exploder = exploder;
        this.center = center;
        this.radius = radius;
        this.damage = damage;
    }

    public void explode() {
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, new AABB(center, center).inflate(radius))) {
            double d = e.getBoundingBox().getCenter().distanceTo(center);
            if (d < radius) e.hurt(level.damageSources().indirectMagic(exploder, exploder.getOwner()), (float) (damage * (1 - d / radius)));
        }
    }
}
