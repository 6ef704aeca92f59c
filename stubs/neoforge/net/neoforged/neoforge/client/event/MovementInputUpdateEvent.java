// Stand-in for NeoForge/FML's net.neoforged.neoforge.client.event.MovementInputUpdateEvent (not served here): only the members this mod calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.player.Input;
import net.neoforged.bus.api.Event;

/** Fired after the local player's movement input was read from the keys; handlers may change it. */
public class MovementInputUpdateEvent extends Event {
    private final Input input;

    public MovementInputUpdateEvent(Input input) {
        this.input = input;
    }

    public Input getInput() {
        return input;
    }
}
