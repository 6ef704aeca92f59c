// Stand-in for Minecraft's net.minecraft.nbt.TagParser (not served here): only the members this mod calls.
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Reads the SNBT text that the tags' toString writes. */
public final class TagParser {
    private final String s;
    private int pos;

    private TagParser(String s) {
        this.s = s;
    }

    public static CompoundTag parseTag(String text) throws CommandSyntaxException {
        TagParser p = new TagParser(text);
        CompoundTag t = p.compound();
        p.skip();
        if (p.pos != p.s.length()) throw p.error("Unexpected trailing data");
        return t;
    }

    static boolean isBare(String k) {
        if (k.isEmpty()) return false;
        for (char c : k.toCharArray()) if (!bare(c)) return false;
        return true;
    }

    private static boolean bare(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+';
    }

    private CommandSyntaxException error(String msg) {
        return new CommandSyntaxException(msg + " at position " + pos + ": " + s);
    }

    private void skip() {
        while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
    }

    private boolean peek(char c) {
        skip();
        return pos < s.length() && s.charAt(pos) == c;
    }

    private void expect(char c) throws CommandSyntaxException {
        if (!peek(c)) throw error("Expected '" + c + "'");
        pos++;
    }

    private CompoundTag compound() throws CommandSyntaxException {
        expect('{');
        CompoundTag t = new CompoundTag();
        if (peek('}')) { pos++; return t; }
        do {
            skip();
            String key = peek('"') || peek('\'') ? quoted() : bareWord();
            if (key.isEmpty()) throw error("Expected key");
            expect(':');
            t.put(key, value());
        } while (more('}'));
        return t;
    }

    /** After an element: true on ',', false (consumed) on the closing char. */
    private boolean more(char close) throws CommandSyntaxException {
        if (peek(',')) { pos++; return true; }
        expect(close);
        return false;
    }

    private Tag value() throws CommandSyntaxException {
        skip();
        if (peek('{')) return compound();
        if (peek('[')) return list();
        if (peek('"') || peek('\'')) return StringTag.valueOf(quoted());
        String w = bareWord();
        if (w.isEmpty()) throw error("Expected value");
        return scalar(w);
    }

    private Tag list() throws CommandSyntaxException {
        expect('[');
        // Only int arrays get a prefix check here; Minecraft also reads [B; and [L; as byte and
        // long arrays, which fail here when the ';' is met.
        if (s.startsWith("I;", pos)) {
            pos += 2;
            java.util.List<Integer> ints = new java.util.ArrayList<>();
            if (peek(']')) pos++;
            else do {
                skip();
                if (!(scalar(bareWord()) instanceof IntTag i)) throw error("Expected int");
                ints.add(i.value());
            } while (more(']'));
            return new IntArrayTag(ints.stream().mapToInt(Integer::intValue).toArray());
        }
        ListTag l = new ListTag();
        if (peek(']')) { pos++; return l; }
        do l.add(value()); while (more(']'));
        return l;
    }

    private String bareWord() {
        int start = pos;
        while (pos < s.length() && bare(s.charAt(pos))) pos++;
        return s.substring(start, pos);
    }

    private String quoted() throws CommandSyntaxException {
        char q = s.charAt(pos++);
        StringBuilder sb = new StringBuilder();
        while (pos < s.length()) {
            char c = s.charAt(pos++);
            if (c == q) return sb.toString();
            if (c == '\\' && pos < s.length()) c = s.charAt(pos++);
            sb.append(c);
        }
        throw error("Unclosed string");
    }

    private static Tag scalar(String w) {
        try {
            char last = Character.toLowerCase(w.charAt(w.length() - 1));
            String num = w.substring(0, w.length() - 1);
            if (last == 'b') return new ByteTag(Byte.parseByte(num));
            if (last == 'l') return LongTag.valueOf(Long.parseLong(num));
            // A decimal such as 1.5, or a number ending in s, f or d, becomes a StringTag here,
            // whereas Minecraft reads them as short, float and double tags.
            return IntTag.valueOf(Integer.parseInt(w));
        } catch (NumberFormatException e) {
            if (w.equals("true") || w.equals("false")) return ByteTag.valueOf(w.equals("true"));
            return StringTag.valueOf(w);
        }
    }
}
