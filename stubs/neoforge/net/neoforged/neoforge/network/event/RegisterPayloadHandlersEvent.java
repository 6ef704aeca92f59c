// Stand-in for NeoForge/FML's net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent (not served here): only the members this mod calls.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event {
    public PayloadRegistrar registrar(String version) {
        // Server and client share one JVM, so both sides always agree on the version.
        return new PayloadRegistrar();
    }
}
