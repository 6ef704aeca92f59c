// Stand-in for Scguns's top.ribs.scguns.entity.projectile.SyringeProjectileEntity (optional mod, not served here): only the members persona5combat calls.
package top.ribs.scguns.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import top.ribs.scguns.common.Gun;

/** A syringe whose dose does a second hit a moment after the first. */
public class SyringeProjectileEntity extends ProjectileEntity {
    public SyringeProjectileEntity(Level level, LivingEntity shooter, ItemStack weapon, Gun gun, Vec3 direction) {
        super(level, shooter, weapon, gun, direction);
    }

    @Override
    protected void onHitEntity(Entity target, Vec3 hit, Vec3 from, Vec3 to, boolean headshot) {
        super.onHitEntity(target, hit, from, to, false);
        target.invulnerableTime = 0;
        target.hurt(source(), damage / 2);
    }
}
