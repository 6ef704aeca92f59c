// Stand-in for TaCZ's com.tacz.guns.entity.shooter.LivingEntityBolt (optional mod, not served here): only the members persona5combat calls.
package com.tacz.guns.entity.shooter;

import com.tacz.guns.api.item.gun.AbstractGunItem;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Working the bolt of a manual-action gun chambers the next round from the magazine. */
public class LivingEntityBolt {
    private final LivingEntity shooter;
    private final ShooterDataHolder data;

    public LivingEntityBolt(LivingEntity shooter, ShooterDataHolder data) {
        this.shooter = shooter;
        this.data = data;
    }

    public void bolt() {
        if (data.currentGunItem == null || data.cacheProperty == null || data.reloadStateType.isReloading()) return;
        if (data.cacheProperty.getBolt() != GunData.Bolt.MANUAL_ACTION) return;
        ItemStack stack = data.currentGunItem.get();
        if (!(stack.getItem() instanceof AbstractGunItem gun) || gun.hasBulletInBarrel(stack)) return;
        int mag = gun.getCurrentAmmoCount(stack);
        if (mag <= 0) return;
        gun.setCurrentAmmoCount(stack, mag - 1);
        gun.setBulletInBarrel(stack, true);
    }
}
