// Stand-in for Scguns's top.ribs.scguns.common.SulfurGasCloud (optional mod, not served here): only the members persona5combat calls.
package top.ribs.scguns.common;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import top.ribs.scguns.entity.projectile.BlazeRodProjectileEntity;
import top.ribs.scguns.entity.projectile.FireGrenadeRoundEntity;
import top.ribs.scguns.entity.projectile.FireRoundEntity;
import top.ribs.scguns.entity.projectile.ProjectileEntity;

/** A sulfur gas cloud: it hurts the living inside it, and burning rounds inside it set it off. */
public final class SulfurGasCloud {
    private static final float EXPLOSION_DAMAGE = 6;

    /** Half a point of damage per second of duration, times (amplifier + 1), to each living entity within the radius. */
    public static void applyGasEffects(Level level, Vec3 center, double radius, int duration, int amplifier) {
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, new AABB(center, center).inflate(radius));
        float amount = Math.max(1, duration / 20) * 0.5f * (amplifier + 1);
        for (LivingEntity target : targets)
            if (target.getBoundingBox().getCenter().distanceTo(center) <= radius) target.hurt(ProjectileEntity.damage("sulfur_gas", null, null), amount);
    }

    /** If a burning round is inside the cloud, the gas explodes, hurting the living within the radius; returns whether it did. */
    public static boolean checkAndHandleFireExplosion(Level level, Vec3 center, double radius) {
        AABB box = new AABB(center, center).inflate(radius);
        ProjectileEntity fire = null;
        for (ProjectileEntity p : level.getEntitiesOfClass(ProjectileEntity.class, box))
            if (p instanceof FireRoundEntity || p instanceof FireGrenadeRoundEntity || p instanceof BlazeRodProjectileEntity) fire = p;
        if (fire == null) return false;
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, box)) {
            double d = e.getBoundingBox().getCenter().distanceTo(center);
            if (d < radius) e.hurt(ProjectileEntity.damage("sulfur_gas", fire, fire.getShooter()), (float) (EXPLOSION_DAMAGE * (1 - d / radius)));
        }
        return true;
    }

    private SulfurGasCloud() {}
}
