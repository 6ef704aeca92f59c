// Stand-in for Minecraft's net.minecraft.client.server.IntegratedServer (not served here): only the members this mod calls.
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

/** The single-player server inside the client; it can be opened to the LAN once. */
public class IntegratedServer extends MinecraftServer {
    private boolean published;

    public IntegratedServer(Path worldFolder) {
        super(worldFolder);
    }

    /**
     * This stub only sets the flag, while Minecraft opens a LAN port.
     */
    public void publishServer() {
        published = true;
    }

    public boolean isPublished() {
        return published;
    }
}
