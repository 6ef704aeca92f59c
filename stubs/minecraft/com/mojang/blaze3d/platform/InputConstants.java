// Stand-in for Minecraft's com.mojang.blaze3d.platform.InputConstants (not served here): only the members this mod calls.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public final class InputConstants {
    public static final int KEY_H = GLFW.GLFW_KEY_H;

    /** Keyboard keys and mouse buttons have separate code spaces. */
    public enum Type {
        KEYSYM, MOUSE
    }

    private InputConstants() {
    }
}
