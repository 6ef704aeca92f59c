// Stand-in for Minecraft's net.minecraft.network.chat.Component (not served here): only the members this mod calls.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

/** A chat text: literal or translatable, with appended parts. */
public interface Component {
    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }

    static MutableComponent translatable(String key) { return new MutableComponent(null, key, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }

    static MutableComponent empty() { return literal(""); }

    /** The plain text, with translation keys resolved through Language. */
    String getString();

    MutableComponent copy();

    default FormattedCharSequence getVisualOrderText() {
        String s = getString();
        return () -> s;
    }
}
