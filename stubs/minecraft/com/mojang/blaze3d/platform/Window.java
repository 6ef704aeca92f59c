// Stand-in for Minecraft's com.mojang.blaze3d.platform.Window (not served here): only the members this mod calls.
package com.mojang.blaze3d.platform;

/** The game window: a pixel size and the GUI scale that divides it. */
public final class Window {
    private final int width;
    private final int height;
    private final double guiScale;

    public Window(int width, int height, double guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public int getGuiScaledWidth() {
        return (int) Math.ceil(width / guiScale);
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil(height / guiScale);
    }

    public double getGuiScale() {
        return guiScale;
    }
}
