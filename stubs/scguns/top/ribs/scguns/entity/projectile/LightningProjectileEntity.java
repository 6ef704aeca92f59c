// Stand-in for Scguns's top.ribs.scguns.entity.projectile.LightningProjectileEntity (optional mod, not served here): only the members persona5combat calls.
package top.ribs.scguns.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import top.ribs.scguns.common.Gun;

/** A shock bolt that also strikes everything within 2 blocks of the hit. */
public class LightningProjectileEntity extends ProjectileEntity {
    public LightningProjectileEntity(Level level, LivingEntity shooter, ItemStack weapon, Gun gun, Vec3 direction) {
        super(level, shooter, weapon, gun, direction);
    }

    @Override
    protected void onHitEntity(Entity target, Vec3 hit, Vec3 from, Vec3 to, boolean headshot) {
        super.onHitEntity(target, hit, from, to, headshot);
        explode(level().getEntitiesOfClass(LivingEntity.class, new AABB(hit, hit).inflate(2)), hit, 2, damage / 2);
    }
}
