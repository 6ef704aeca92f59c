// Stand-in for Minecraft's net.minecraft.nbt.IntTag (not served here): only the members this mod calls.
package net.minecraft.nbt;

public record IntTag(int value) implements NumericTag {
    public static IntTag valueOf(int v) { return new IntTag(v); }
    @Override public byte getId() { return TAG_INT; }
    @Override public IntTag copy() { return this; }
    @Override public Number getAsNumber() { return value; }
    @Override public String toString() { return Integer.toString(value); }
}
