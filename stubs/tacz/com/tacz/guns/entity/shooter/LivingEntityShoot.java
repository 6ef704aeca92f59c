// Stand-in for TaCZ's com.tacz.guns.entity.shooter.LivingEntityShoot (optional mod, not served here): only the members persona5combat calls.
package com.tacz.guns.entity.shooter;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.entity.ShootResult;
import com.tacz.guns.api.event.common.GunDrawEvent;
import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.api.item.gun.AbstractGunItem;
import com.tacz.guns.api.item.gun.FireMode;
import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;

/** Drawing, fire-mode selection and firing of the drawn gun. */
public class LivingEntityShoot {
    private static final float PELLET_SPREAD = 3f;

    private final LivingEntity shooter;
    private final ShooterDataHolder data;
    private final IGunOperator operator;

    public LivingEntityShoot(LivingEntity shooter, ShooterDataHolder data, IGunOperator operator) {
        this.shooter = shooter;
        this.data = data;
        this.operator = operator;
    }

    public static void draw(LivingEntity shooter, ShooterDataHolder data, Supplier<ItemStack> gun) {
        ItemStack stack = gun.get();
        data.currentGunItem = gun;
        data.cacheProperty = stack.getItem() instanceof AbstractGunItem item
                ? TimelessAPI.getCommonGunIndex(item.getGunId(stack)).map(CommonGunIndex::getGunData).orElse(null) : null;
        data.baseTimestamp = System.currentTimeMillis();
        data.lastShootTimestamp = -1;
        NeoForge.EVENT_BUS.post(new GunDrawEvent(shooter, stack, side(shooter)));
    }

    /** Switches the drawn gun to its next fire mode. */
    public static void fireSelect(ShooterDataHolder data) {
        if (data.currentGunItem == null || data.cacheProperty == null) return;
        ItemStack stack = data.currentGunItem.get();
        if (!(stack.getItem() instanceof AbstractGunItem item)) return;
        List<FireMode> modes = data.cacheProperty.getFireModeSet();
        if (modes.isEmpty()) return;
        item.setFireMode(stack, modes.get((modes.indexOf(item.getFireMode(stack)) + 1) % modes.size()));
    }

    public ShootResult shoot(float pitch, float yaw, long timestamp) {
        ItemStack stack = data.currentGunItem == null ? ItemStack.EMPTY : data.currentGunItem.get();
        if (!(stack.getItem() instanceof AbstractGunItem gun) || data.cacheProperty == null) return ShootResult.NOT_DRAW;
        GunData gunData = data.cacheProperty;
        if (data.reloadStateType.isReloading()) return ShootResult.IS_RELOADING;
        if (shooter.isSprinting()) return ShootResult.IS_SPRINTING;
        long now = IGunOperator.now(shooter);
        long interval = 60_000L / Math.max(1, gunData.getRoundsPerMinute());
        if (data.lastShootTimestamp >= 0 && now - data.lastShootTimestamp < interval) return ShootResult.COOL_DOWN;
        boolean check = operator.needCheckAmmo();
        if (check && gunData.getBolt() == GunData.Bolt.MANUAL_ACTION && !gun.hasBulletInBarrel(stack))
            return gun.getCurrentAmmoCount(stack) > 0 ? ShootResult.NEED_BOLT : ShootResult.NO_AMMO;
        if (check && !hasRound(gun, stack)) return ShootResult.NO_AMMO;
        int rounds = gun.getFireMode(stack) == FireMode.BURST ? Math.max(1, gunData.getBurstData().getCount()) : 1;
        int fired = 0;
        for (int i = 0; i < rounds && (!check || hasRound(gun, stack)); i++) {
            if (NeoForge.EVENT_BUS.post(new GunFireEvent(shooter, stack, side(shooter))).isCanceled()) break;
            if (check) consume(gun, stack, gunData.getBolt());
            spawnBullets(gunData.getBulletData(), pitch, yaw);
            fired++;
        }
        if (fired == 0) return ShootResult.FORGE_EVENT_CANCEL;
        data.lastShootTimestamp = now;
        data.clientShootTimestamp = timestamp;
        return ShootResult.SUCCESS;
    }

    private static boolean hasRound(AbstractGunItem gun, ItemStack stack) {
        return gun.hasBulletInBarrel(stack) || gun.getCurrentAmmoCount(stack) > 0;
    }

    /** A chambered round fires first; a closed bolt then chambers the next one from the magazine. */
    private static void consume(AbstractGunItem gun, ItemStack stack, GunData.Bolt bolt) {
        int mag = gun.getCurrentAmmoCount(stack);
        if (!gun.hasBulletInBarrel(stack)) {
            gun.setCurrentAmmoCount(stack, mag - 1);
            return;
        }
        boolean chamber = bolt == GunData.Bolt.CLOSED_BOLT && mag > 0;
        gun.setBulletInBarrel(stack, chamber);
        if (chamber) gun.setCurrentAmmoCount(stack, mag - 1);
    }

    /** Several pellets fan out evenly around the aim. */
    private void spawnBullets(GunData.BulletData bullet, float pitch, float yaw) {
        int n = Math.max(1, bullet.getBulletAmount());
        for (int i = 0; i < n; i++) {
            float y = yaw + (i - (n - 1) / 2f) * PELLET_SPREAD;
            Vec3 velocity = direction(pitch, y).scale(bullet.getSpeed());
            shooter.level().addFreshEntity(new EntityKineticBullet(shooter.level(), shooter, bullet.getDamage(), velocity, bullet.getLife(), bullet.getExplosionRadius()));
        }
    }

    /** Unit vector for a pitch and yaw in degrees (yaw 0 looks along +Z, pitch up is negative). */
    public static Vec3 direction(float pitch, float yaw) {
        double p = Math.toRadians(pitch), y = Math.toRadians(yaw);
        return new Vec3(-Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
    }

    private static GunFireEvent.LogicalSide side(LivingEntity shooter) {
        return shooter.level().isClientSide() ? GunFireEvent.LogicalSide.CLIENT : GunFireEvent.LogicalSide.SERVER;
    }
}
