// Stand-in for NeoForge/FML's net.neoforged.neoforge.event.server.ServerStartingEvent (not served here): only the members this mod calls.
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

public class ServerStartingEvent extends Event {
}
