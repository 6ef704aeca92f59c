// Stand-in for Minecraft's net.minecraft.commands.arguments.EntityArgument (not served here): only the members this mod calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/** A player given by name; the name is resolved among the server's players when the command runs. */
public final class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {}

    public static EntityArgument player() { return new EntityArgument(); }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String wanted = context.getArgument(name, String.class);
        for (ServerPlayer p : context.getSource().getServer().getPlayerList().getPlayers())
            if (p.getGameProfile().getName().equals(wanted)) return p;
        throw new CommandSyntaxException("No player was found");
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        // Only a plain name is read in this stub; Minecraft also accepts selectors such as @p.
        String s = reader.readWord();
        if (s.isEmpty()) throw new CommandSyntaxException("Expected a player name");
        return s;
    }
}
