// Stand-in for Minecraft's net.minecraft.WorldVersion (not served here): only the members this mod calls.
package net.minecraft;

/** The game version. */
public interface WorldVersion {
    String getName();
}
