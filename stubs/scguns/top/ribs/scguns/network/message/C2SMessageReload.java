// Stand-in for Scguns's top.ribs.scguns.network.message.C2SMessageReload (optional mod, not served here): only the members persona5combat calls.
package top.ribs.scguns.network.message;

import com.mrcrayfish.framework.api.network.MessageContext;

import top.ribs.scguns.init.ModSyncedDataKeys;

/** Client to server: the player starts or stops reloading. */
public record C2SMessageReload(boolean reload) {
    public static void handle(C2SMessageReload message, MessageContext context) {
        context.getPlayer().ifPresent(player -> ModSyncedDataKeys.RELOADING.setValue(player, message.reload()));
        context.setHandled(true);
    }
}
