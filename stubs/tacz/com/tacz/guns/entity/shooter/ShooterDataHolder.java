// Stand-in for TaCZ's com.tacz.guns.entity.shooter.ShooterDataHolder (optional mod, not served here): only the members persona5combat calls.
package com.tacz.guns.entity.shooter;

import com.tacz.guns.resource.pojo.data.gun.GunData;

import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;

/** What a shooter has drawn and where its reload stands; times are in milliseconds of game time. */
public class ShooterDataHolder {
    public enum ReloadStateType {
        NOT_RELOADING, EMPTY_RELOAD_FEEDING, TACTICAL_RELOAD_FEEDING;

        public boolean isReloading() { return this != NOT_RELOADING; }
    }

    public Supplier<ItemStack> currentGunItem;
    public GunData cacheProperty;
    public ReloadStateType reloadStateType = ReloadStateType.NOT_RELOADING;
    public long baseTimestamp = System.currentTimeMillis();
    public long reloadFinishTimestamp = -1;
    public long lastShootTimestamp = -1;
    public long clientShootTimestamp = -1;
}
