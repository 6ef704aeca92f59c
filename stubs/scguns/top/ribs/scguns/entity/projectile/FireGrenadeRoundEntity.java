// Stand-in for Scguns's top.ribs.scguns.entity.projectile.FireGrenadeRoundEntity (optional mod, not served here): only the members persona5combat calls.
package top.ribs.scguns.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import top.ribs.scguns.common.Gun;

/** An incendiary grenade: a 3-block fire burst on impact or at the end of its fuse. */
public class FireGrenadeRoundEntity extends ProjectileEntity {
    public FireGrenadeRoundEntity(Level level, LivingEntity shooter, ItemStack weapon, Gun gun, Vec3 direction) {
        super(level, shooter, weapon, gun, direction);
    }

    @Override
    protected void onHitEntity(Entity target, Vec3 hit, Vec3 from, Vec3 to, boolean headshot) {
        explode(level().getEntitiesOfClass(LivingEntity.class, new AABB(hit, hit).inflate(3)), hit, 3, damage);
    }

    @Override
    protected void onExpired() {
        explode(level().getEntitiesOfClass(LivingEntity.class, new AABB(position(), position()).inflate(3)), position(), 3, damage);
        discard();
    }
}
