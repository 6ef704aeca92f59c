// Stand-in for NeoForge/FML's net.neoforged.neoforge.data.event.GatherDataEvent (not served here): only the members this mod calls.
package net.neoforged.neoforge.data.event;

import net.neoforged.bus.api.Event;

/** Fired on the mod bus in a data run. */
public class GatherDataEvent extends Event {
}
