// Stand-in for NeoForge/FML's net.neoforged.neoforge.client.event.ClientTickEvent (not served here): only the members this mod calls.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    /** Fired after the client has ticked. */
    public static class Post extends ClientTickEvent {
    }
}
