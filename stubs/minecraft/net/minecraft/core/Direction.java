// Stand-in for Minecraft's net.minecraft.core.Direction (not served here): only the members this mod calls.
package net.minecraft.core;

public enum Direction {
    UP;

    public enum Axis {
        X, Y, Z
    }
}
