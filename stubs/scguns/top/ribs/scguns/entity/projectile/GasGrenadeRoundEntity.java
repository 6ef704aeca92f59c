// Stand-in for Scguns's top.ribs.scguns.entity.projectile.GasGrenadeRoundEntity (optional mod, not served here): only the members persona5combat calls.
package top.ribs.scguns.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import top.ribs.scguns.common.Gun;
import top.ribs.scguns.common.SulfurGasCloud;

/** A grenade that releases a sulfur gas cloud on impact or at the end of its fuse; fire nearby ignites the gas. */
public class GasGrenadeRoundEntity extends ProjectileEntity {
    private static final double RADIUS = 3;
    private static final int DURATION = 100;
    private static final int AMPLIFIER = 0;

    public GasGrenadeRoundEntity(Level level, LivingEntity shooter, ItemStack weapon, Gun gun, Vec3 direction) {
        super(level, shooter, weapon, gun, direction);
    }

    @Override
    protected void onHitEntity(Entity target, Vec3 hit, Vec3 from, Vec3 to, boolean headshot) {
        releaseGas();
    }

    @Override
    protected void onExpired() {
        releaseGas();
        discard();
    }

    private void releaseGas() {
        SulfurGasCloud.applyGasEffects(level(), position(), RADIUS, DURATION, AMPLIFIER);
        if (SulfurGasCloud.checkAndHandleFireExplosion(level(), position(), RADIUS)) discard();
    }
}
