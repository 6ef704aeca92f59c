// Stand-in for Scguns's top.ribs.scguns.network.message.C2SMessageLeftOverAmmo (optional mod, not served here): only the members persona5combat calls.
package top.ribs.scguns.network.message;

import com.mrcrayfish.framework.api.network.MessageContext;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.ribs.scguns.common.Gun;
import top.ribs.scguns.item.GunItem;

/** Client to server: the rounds left in the held gun go back to the player's inventory. */
public record C2SMessageLeftOverAmmo() {
    public static void handle(C2SMessageLeftOverAmmo message, MessageContext context) {
        context.getPlayer().ifPresent(C2SMessageLeftOverAmmo::unload);
        context.setHandled(true);
    }

    static void unload(Player player) {
        ItemStack stack = player.getMainHandItem();
        Gun gun = stack.getItem() instanceof GunItem item ? item.getModifiedGun(stack) : null;
        Item ammo = gun == null ? null : gun.getReloads().getReloadItem();
        int rounds = Gun.getAmmoCount(stack);
        if (ammo == null || rounds <= 0) return;
        Gun.setAmmoCount(stack, 0);
        if (!player.isCreative()) player.getInventory().add(new ItemStack(ammo, rounds));
    }
}
