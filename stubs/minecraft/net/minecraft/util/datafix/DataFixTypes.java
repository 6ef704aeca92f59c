// Stand-in for Minecraft's net.minecraft.util.datafix.DataFixTypes (not served here): only the members this mod calls.
package net.minecraft.util.datafix;

/**
 * No constants here; Minecraft's enum has one per kind of saved data.
 */
public enum DataFixTypes {
}
