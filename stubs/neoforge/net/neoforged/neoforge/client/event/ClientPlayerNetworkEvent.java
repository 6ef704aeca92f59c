// Stand-in for NeoForge/FML's net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent (not served here): only the members this mod calls.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /** Fired when the local client leaves its world. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
