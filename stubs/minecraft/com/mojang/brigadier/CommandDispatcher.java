// Stand-in for Mojang's com.mojang.brigadier.CommandDispatcher (Brigadier is not served here): only the members this mod calls.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Holds the registered command trees; parses a line (without the slash) against them and runs the match. */
public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    /**
     * Returns nothing here, while Brigadier's register builds the literal into a command node and
     * returns that node; this stub keeps the builder itself as a root.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Parse p = new Parse(input, source);
        // The message quotes the whole input up to the failure point, while Brigadier's
        // CommandSyntaxException shows at most the ten characters before the cursor, led by "..."
        // when cut.
        if (!p.walk(roots, 0, new HashMap<>()))
            throw new CommandSyntaxException(p.error + " at position " + p.furthest + ": " + input.substring(0, p.furthest) + "<--[HERE]");
        return p.found.run(new CommandContext<>(source, p.foundArgs));
    }

    private final class Parse {
        final String input;
        final S source;
        int furthest = -1;
        String error;
        Command<S> found;
        Map<String, Object> foundArgs;

        Parse(String input, S source) {
            this.input = input;
            this.source = source;
        }

        void fail(int pos, String message) {
            if (pos > furthest) {
                furthest = pos;
                error = message;
            }
        }

        /** Depth-first over the nodes, backing off on a mismatch; the first full match wins. */
        boolean walk(List<ArgumentBuilder<S, ?>> nodes, int pos, Map<String, Object> args) {
            if (nodes.isEmpty()) fail(pos, "Incorrect argument for command");
            for (ArgumentBuilder<S, ?> node : nodes) {
                if (!node.getRequirement().test(source)) {
                    fail(pos, "Unknown or incomplete command");
                    continue;
                }
                StringReader r = new StringReader(input, pos);
                Map<String, Object> next = new HashMap<>(args);
                if (node instanceof LiteralArgumentBuilder<?> l) {
                    if (!r.readWord().equals(l.getLiteral())) {
                        fail(pos, "Unknown or incomplete command");
                        continue;
                    }
                } else {
                    RequiredArgumentBuilder<?, ?> a = (RequiredArgumentBuilder<?, ?>) node;
                    try {
                        next.put(a.getName(), a.getType().parse(r));
                    } catch (CommandSyntaxException e) {
                        fail(pos, "Incorrect argument for command: " + e.getMessage());
                        continue;
                    }
                }
                int end = r.getCursor();
                if (end == input.length()) {
                    if (node.getCommand() != null) {
                        found = node.getCommand();
                        foundArgs = next;
                        return true;
                    }
                    fail(end, "Unknown or incomplete command");
                } else if (input.charAt(end) != ' ') {
                    fail(end, "Expected whitespace to end one argument, but found trailing data");
                } else if (walk(node.getArguments(), end + 1, next)) {
                    return true;
                }
            }
            return false;
        }
    }
}
