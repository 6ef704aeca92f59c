// Stand-in for Scguns's top.ribs.scguns.entity.projectile.ShulkshotProjectileEntity (optional mod, not served here): only the members persona5combat calls.
package top.ribs.scguns.entity.projectile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import top.ribs.scguns.common.Gun;

/** A homing shot: each tick it turns toward the nearest living entity within 8 blocks other than its shooter. */
public class ShulkshotProjectileEntity extends ProjectileEntity {
    private static final double SEEK = 8;

    public ShulkshotProjectileEntity(Level level, LivingEntity shooter, ItemStack weapon, Gun gun, Vec3 direction) {
        super(level, shooter, weapon, gun, direction);
    }

    @Override
    public void tick() {
        LivingEntity target = null;
        for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(SEEK)))
            if (e != shooter && e.isAlive() && (target == null || e.distanceToSqr(this) < target.distanceToSqr(this))) target = e;
        if (target != null) {
            double speed = getDeltaMovement().length();
            setDeltaMovement(target.getBoundingBox().getCenter().subtract(position()).normalize().scale(speed));
        }
        super.tick();
    }
}
