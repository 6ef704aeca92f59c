// Stand-in for Scguns's top.ribs.scguns.network.message.C2SMessageGunLoaded (optional mod, not served here): only the members persona5combat calls.
package top.ribs.scguns.network.message;

import com.mrcrayfish.framework.api.network.MessageContext;

import top.ribs.scguns.common.ReloadTracker;

/** Client to server: the reload animation has finished. */
public record C2SMessageGunLoaded() {
    public static void handle(C2SMessageGunLoaded message, MessageContext context) {
        context.getPlayer().ifPresent(ReloadTracker::loaded);
        context.setHandled(true);
    }
}
