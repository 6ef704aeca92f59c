// Stand-in for Scguns's top.ribs.scguns.network.message.C2SMessageReloadByproduct (optional mod, not served here): only the members persona5combat calls.
package top.ribs.scguns.network.message;

import com.mrcrayfish.framework.api.network.MessageContext;

import top.ribs.scguns.common.ReloadTracker;

/** Client to server: one manual reload step of the held gun is done (the step loads rounds from the player's ammo). */
public record C2SMessageReloadByproduct() {
    public static void handle(C2SMessageReloadByproduct message, MessageContext context) {
        context.getPlayer().ifPresent(player -> new ReloadTracker(player).increaseAmmo(player));
        context.setHandled(true);
    }
}
