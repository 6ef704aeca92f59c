// Stand-in for TaCZ's com.tacz.guns.entity.shooter.LivingEntityReload (optional mod, not served here): only the members persona5combat calls.
package com.tacz.guns.entity.shooter;

import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.item.gun.AbstractGunItem;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** A timed reload of the drawn gun: the magazine fills from the shooter's ammo when the time is up. */
public class LivingEntityReload {
    private final LivingEntity shooter;
    private final ShooterDataHolder data;
    private final IGunOperator operator;

    public LivingEntityReload(LivingEntity shooter, ShooterDataHolder data, IGunOperator operator) {
        this.shooter = shooter;
        this.data = data;
        this.operator = operator;
    }

    public void reload() {
        if (data.reloadStateType.isReloading() || data.currentGunItem == null || data.cacheProperty == null) return;
        ItemStack stack = data.currentGunItem.get();
        if (!(stack.getItem() instanceof AbstractGunItem gun) || !gun.canReload(shooter, stack)) return;
        boolean empty = gun.getCurrentAmmoCount(stack) <= 0 && !gun.hasBulletInBarrel(stack);
        GunData.ReloadData times = data.cacheProperty.getReloadData();
        float seconds = empty ? times.getEmptyTime() : times.getTacticalTime();
        data.reloadStateType = empty ? ShooterDataHolder.ReloadStateType.EMPTY_RELOAD_FEEDING : ShooterDataHolder.ReloadStateType.TACTICAL_RELOAD_FEEDING;
        data.reloadFinishTimestamp = IGunOperator.now(shooter) + (long) (seconds * 1000);
    }

    /** Finishes a reload whose time has passed. */
    public void tick() {
        if (!data.reloadStateType.isReloading() || IGunOperator.now(shooter) < data.reloadFinishTimestamp) return;
        boolean empty = data.reloadStateType == ShooterDataHolder.ReloadStateType.EMPTY_RELOAD_FEEDING;
        data.reloadStateType = ShooterDataHolder.ReloadStateType.NOT_RELOADING;
        ItemStack stack = data.currentGunItem.get();
        if (!(stack.getItem() instanceof AbstractGunItem gun) || data.cacheProperty == null) return;
        int current = gun.getCurrentAmmoCount(stack);
        int wanted = data.cacheProperty.getAmmoAmount() - current;
        int loaded = operator.needCheckAmmo() ? gun.takeInventoryAmmo(shooter, stack, wanted) : wanted;
        current += loaded;
        if (empty && data.cacheProperty.getBolt() == GunData.Bolt.CLOSED_BOLT && current > 0) {
            gun.setBulletInBarrel(stack, true);
            current--;
        }
        gun.setCurrentAmmoCount(stack, current);
    }

    public void cancel() {
        data.reloadStateType = ShooterDataHolder.ReloadStateType.NOT_RELOADING;
    }
}
