// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener (not served here): only the members this mod calls.
package net.minecraft.client.multiplayer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** The client's side of the connection: the tab list of connected players and the advancement progress. */
public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> players = new LinkedHashMap<>();
    private final ClientAdvancements advancements = new ClientAdvancements();

    /** A player joined the server. */
    public void addPlayer(UUID id) {
        players.put(id, new PlayerInfo(id));
    }

    public PlayerInfo getPlayerInfo(UUID id) {
        return players.get(id);
    }

    public ClientAdvancements getAdvancements() {
        return advancements;
    }

    /** The connection ends: the tab list empties. */
    public void close() {
        players.clear();
    }
}
