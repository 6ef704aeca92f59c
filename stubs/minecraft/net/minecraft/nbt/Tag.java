// Stand-in for Minecraft's net.minecraft.nbt.Tag (not served here): only the members this mod calls.
package net.minecraft.nbt;

/** A value in an NBT tree; toString gives the SNBT text that TagParser reads back. */
public interface Tag {
    int TAG_BYTE = 1;
    int TAG_INT = 3;
    int TAG_LONG = 4;
    int TAG_STRING = 8;
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;
    int TAG_INT_ARRAY = 11;

    byte getId();

    Tag copy();

    default String getAsString() { return toString(); }
}
