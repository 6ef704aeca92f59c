// Stand-in for NeoForge/FML's net.neoforged.neoforge.network.handling.IPayloadContext (not served here): only the members this mod calls.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The sending server player for server-bound payloads, the local client player for client-bound ones. */
    Player player();

    void enqueueWork(Runnable task);
}
