// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack (not served here): only the members this mod calls.
package net.minecraft.commands;

import java.util.function.BiConsumer;
import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** Who runs a command: the server, the entity (null for the console), its permission level and where replies go. */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final Entity entity;
    private final int permissionLevel;
    private final BiConsumer<Component, Boolean> output;

    /** output receives each reply and whether it is a failure. */
    public CommandSourceStack(MinecraftServer server, Entity entity, int permissionLevel, BiConsumer<Component, Boolean> output) {
        this.server = server;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    public MinecraftServer getServer() { return server; }
    public Entity getEntity() { return entity; }
    public ServerPlayer getPlayer() { return entity instanceof ServerPlayer p ? p : null; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public boolean hasPermission(int level) { return permissionLevel >= level; }

    /**
     * broadcastToOps is ignored in this stub; Minecraft also tells other operators when it is
     * true.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) { output.accept(message.get(), false); }

    public void sendFailure(Component message) { output.accept(message, true); }
}
