// Stand-in for Mojang's com.mojang.brigadier.context.CommandContext (Brigadier is not served here): only the members this mod calls.
package com.mojang.brigadier.context;

import java.util.Map;

/** The source and the parsed arguments of the command being run. */
public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    public S getSource() { return source; }

    /**
     * Brigadier maps a primitive type like int.class to its wrapper; here that fails.
     */
    public <V> V getArgument(String name, Class<V> type) {
        Object v = arguments.get(name);
        if (v == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        if (!type.isInstance(v)) throw new IllegalArgumentException("Argument '" + name + "' is " + v.getClass().getSimpleName() + ", not " + type.getSimpleName());
        return type.cast(v);
    }
}
