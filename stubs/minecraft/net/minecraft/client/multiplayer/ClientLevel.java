// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel (not served here): only the members this mod calls.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** The client's copy of the level it plays in, with the time of day and the connection it came through. */
public class ClientLevel extends Level {
    private final ClientPacketListener connection;
    private long dayTime;

    public ClientLevel(ClientPacketListener connection) {
        super(true);
        this.connection = connection;
    }

    @Override
    public void tick() {
        super.tick();
        dayTime++;
    }

    /** In single player the server sends the client each entity under the same id; the stand-in shows the server's own. */
    @Override
    public Entity getEntity(int id) {
        Entity own = super.getEntity(id);
        IntegratedServer server = Minecraft.getInstance().getSingleplayerServer();
        return own != null || server == null ? own : server.overworld().getEntity(id);
    }

    /** The entities a frame draws: its own, and in single player the server's, the local player standing for its own copy. */
    public Iterable<Entity> entitiesForRendering() {
        List<Entity> all = new ArrayList<>();
        getAllEntities().forEach(all::add);
        Minecraft mc = Minecraft.getInstance();
        IntegratedServer server = mc.getSingleplayerServer();
        if (server != null)
            for (Entity e : server.overworld().getAllEntities()) all.add(mc.player != null && e.getId() == mc.player.getId() ? mc.player : e);
        return all;
    }

    /** In single player the server's time updates keep the client's clock on the server's. */
    @Override
    public long getGameTime() {
        IntegratedServer server = Minecraft.getInstance().getSingleplayerServer();
        return server == null ? super.getGameTime() : server.overworld().getGameTime();
    }

    public long getDayTime() {
        return dayTime;
    }

    /** Particles are not simulated by the stand-in. */
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    /**
     * This only empties the tab list; the game's disconnect also closes the network connection.
     */
    public void disconnect() {
        connection.close();
    }
}
