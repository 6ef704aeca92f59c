// Stand-in for Scguns's top.ribs.scguns.common.ReloadTracker (optional mod, not served here): only the members persona5combat calls.
package top.ribs.scguns.common;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import top.ribs.scguns.init.ModSyncedDataKeys;
import top.ribs.scguns.item.GunItem;

/** Reload steps for the gun in a player's main hand; creative players load without using ammo. */
public class ReloadTracker {
    private final ItemStack stack;
    private final Gun gun;

    public ReloadTracker(Player player) {
        stack = player.getMainHandItem();
        gun = stack.getItem() instanceof GunItem item ? item.getModifiedGun(stack) : null;
    }

    public boolean isWeaponFull(Player player) {
        return gun == null || Gun.getAmmoCount(stack) >= gun.getReloads().getMaxAmmo();
    }

    public boolean hasNoAmmo(Player player) {
        return gun == null || !player.isCreative() && Gun.findReloadAmmo(player, stack, gun).stack().isEmpty();
    }

    /** Fills the magazine from the player's ammo. */
    public void increaseMagAmmo(Player player) {
        if (gun == null) return;
        load(player, gun.getReloads().getMaxAmmo() - Gun.getAmmoCount(stack));
        loaded(player);
    }

    /** Loads one manual step of rounds; the reload ends when full or out of ammo. */
    public void increaseAmmo(Player player) {
        if (gun == null) return;
        load(player, Math.min(gun.getReloads().getReloadAmount(), gun.getReloads().getMaxAmmo() - Gun.getAmmoCount(stack)));
        if (isWeaponFull(player) || hasNoAmmo(player)) loaded(player);
    }

    /** Uses up one reload item to fill the gun. */
    public void reloadItem(Player player) {
        if (gun == null || isWeaponFull(player)) return;
        if (player.isCreative() || Gun.takeAmmo(player, gun.getReloads().getReloadItem(), 1) == 1)
            Gun.setAmmoCount(stack, gun.getReloads().getMaxAmmo());
        loaded(player);
    }

    private void load(Player player, int wanted) {
        if (wanted <= 0) return;
        int n = player.isCreative() ? wanted : Gun.takeAmmo(player, gun.getReloads().getReloadItem(), wanted);
        Gun.setAmmoCount(stack, Gun.getAmmoCount(stack) + n);
    }

    /** The reload is over. */
    public static void loaded(Player player) {
        ModSyncedDataKeys.RELOADING.setValue(player, false);
    }
}
