// Stand-in for Minecraft's net.minecraft.client.KeyMapping (not served here): only the members this mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

/** A named binding to a key or mouse button: held state plus a count of presses not yet consumed. */
public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final InputConstants.Type type;
    private final int key;
    private final String category;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this.name = name;
        this.type = type;
        this.key = key;
        this.category = category;
        ALL.add(this);
    }

    /** A press or release of a key or button: every mapping bound to it follows, and a press queues a click. */
    public static void set(InputConstants.Type type, int key, boolean pressed) {
        // A press also queues a click here; Minecraft queues clicks separately, through
        // KeyMapping.click.
        for (KeyMapping mapping : ALL) {
            if (mapping.type != type || mapping.key != key) continue;
            mapping.down = pressed;
            if (pressed) mapping.clickCount++;
        }
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    @Override
    public String toString() {
        return name + " (" + category + ")";
    }
}
