// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket (not served here): only the members this mod calls.
package net.minecraft.network.protocol.game;

/** Tells the client which hotbar slot is selected. */
public record ClientboundSetCarriedItemPacket(int slot) {
}
