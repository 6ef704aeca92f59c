// Stand-in for Minecraft's net.minecraft.nbt.NumericTag (not served here): only the members this mod calls.
package net.minecraft.nbt;

/** A tag holding a number. */
public interface NumericTag extends Tag {
    Number getAsNumber();
}
