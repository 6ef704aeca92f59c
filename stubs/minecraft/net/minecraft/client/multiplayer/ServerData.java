// Stand-in for Minecraft's net.minecraft.client.multiplayer.ServerData (not served here): only the members this mod calls.
package net.minecraft.client.multiplayer;

/** A server-list entry: its name and address. */
public class ServerData {
    public final String name;
    public final String ip;

    public ServerData(String name, String ip) {
        this.name = name;
        this.ip = ip;
    }
}
