// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientAdvancements (not served here): only the members this mod calls.
package net.minecraft.client.multiplayer;

/** The local player's advancement progress as the server sent it; the stand-in server sends none. */
public class ClientAdvancements {
}
