// Stand-in for Minecraft's net.minecraft.server.MinecraftServer (not served here): only the members this mod calls.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** A server with one level (the overworld) saved under a world folder. */
public class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList playerList;
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private int tickCount;

    public MinecraftServer(Path worldFolder) {
        this.overworld = new ServerLevel(this, worldFolder.resolve("data"));
        this.playerList = new PlayerList(this, worldFolder.resolve("playerdata"));
    }

    public ServerLevel overworld() { return overworld; }
    public PlayerList getPlayerList() { return playerList; }
    public int getTickCount() { return tickCount; }

    /** Runs the task on the server thread at the start of the next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    /** One server tick: queued tasks run, the level ticks, then ServerTickEvent.Post; saves every 6000 ticks. */
    public void tickServer() {
        tickCount++;
        while (!tasks.isEmpty()) tasks.poll().run();
        overworld.tick();
        // Only Post is fired; NeoForge also fires ServerTickEvent.Pre before the tick.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
        if (tickCount % 6000 == 0) saveAll();
    }

    /** Writes the players and the level's changed saved data to the world folder. */
    public void saveAll() {
        playerList.saveAll();
        overworld.getDataStorage().save();
    }

    /** The server console: messages are printed. */
    public void sendSystemMessage(Component message) { System.out.println("[Server] " + message.getString()); }
}
