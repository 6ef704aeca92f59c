// Stand-in for Mojang's com.mojang.brigadier.StringReader (Brigadier is not served here): only the members this mod calls.
package com.mojang.brigadier;

/** A cursor over the command line that arguments read from. */
public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string, int cursor) {
        this.string = string;
        this.cursor = cursor;
    }

    public int getCursor() { return cursor; }

    /** Reads up to the next space. */
    public String readWord() {
        int start = cursor;
        while (cursor < string.length() && string.charAt(cursor) != ' ') cursor++;
        return string.substring(start, cursor);
    }

    /** Reads everything left. */
    public String readRemaining() {
        String s = string.substring(cursor);
        cursor = string.length();
        return s;
    }
}
