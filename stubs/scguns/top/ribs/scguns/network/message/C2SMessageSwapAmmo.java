// Stand-in for Scguns's top.ribs.scguns.network.message.C2SMessageSwapAmmo (optional mod, not served here): only the members persona5combat calls.
package top.ribs.scguns.network.message;

import com.mrcrayfish.framework.api.network.MessageContext;

import top.ribs.scguns.common.ReloadTracker;

/** Client to server: empty the held gun back into the inventory and load it again from the ammo found there. */
public record C2SMessageSwapAmmo() {
    public static void handle(C2SMessageSwapAmmo message, MessageContext context) {
        context.getPlayer().ifPresent(player -> {
            C2SMessageLeftOverAmmo.unload(player);
            new ReloadTracker(player).increaseMagAmmo(player);
        });
        context.setHandled(true);
    }
}
