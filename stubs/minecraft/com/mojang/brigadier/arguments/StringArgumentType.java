// Stand-in for Mojang's com.mojang.brigadier.arguments.StringArgumentType (Brigadier is not served here): only the members this mod calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A single word, or all the rest of the line. */
public final class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) {
        this.greedy = greedy;
    }

    public static StringArgumentType word() { return new StringArgumentType(false); }

    public static StringArgumentType greedyString() { return new StringArgumentType(true); }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        // Brigadier's word() stops at characters outside [0-9A-Za-z_.+-]; this reads on to the
        // space.
        String s = greedy ? reader.readRemaining() : reader.readWord();
        if (s.isEmpty()) throw new CommandSyntaxException("Expected string");
        return s;
    }
}
