// Stand-in for NeoForge/FML's net.neoforged.neoforge.network.handling.IPayloadHandler (not served here): only the members this mod calls.
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
