// Stand-in for Scguns's top.ribs.scguns.util.GunEnchantmentHelper (optional mod, not served here): only the members persona5combat calls.
package top.ribs.scguns.util;

import net.minecraft.world.item.ItemStack;

import top.ribs.scguns.common.Gun;
import top.ribs.scguns.item.GunItem;

/** Reload timings of a gun stack, in ticks (no enchantments shorten them here). */
public final class GunEnchantmentHelper {
    /** Ticks between manual reload steps. */
    public static int getReloadInterval(ItemStack stack) {
        Gun gun = gun(stack);
        return gun == null ? 0 : gun.getReloads().getReloadTimer();
    }

    /** Ticks to load a magazine; an empty gun takes the additional time too. */
    public static int getMagReloadSpeed(ItemStack stack) {
        Gun gun = gun(stack);
        if (gun == null) return 0;
        return gun.getReloads().getReloadTimer() + (Gun.hasAmmo(stack) ? 0 : gun.getReloads().getAdditionalReloadTime());
    }

    private static Gun gun(ItemStack stack) {
        return stack.getItem() instanceof GunItem item ? item.getModifiedGun(stack) : null;
    }

    private GunEnchantmentHelper() {}
}
