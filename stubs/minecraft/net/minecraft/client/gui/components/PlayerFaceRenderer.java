// Stand-in for Minecraft's net.minecraft.client.gui.components.PlayerFaceRenderer (not served here): only the members this mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.PlayerSkin;

/** A face stand-in: a square tinted from the skin texture, with a hair band and two eyes. */
public final class PlayerFaceRenderer {
    public static void draw(GuiGraphics g, PlayerSkin skin, int x, int y, int size) {
        // Minecraft draws the skin's face; this stub only tints.
        int tint = skin.texture().hashCode();
        g.fill(x, y, x + size, y + size, 0xFF000000 | (tint & 0x3F3F3F) | 0xA07050);
        g.fill(x, y, x + size, y + size / 4, 0xFF000000 | ((tint >> 8) & 0x3F3F3F));
        int eye = Math.max(1, size / 8);
        g.fill(x + size / 4, y + size / 2, x + size / 4 + eye, y + size / 2 + eye, 0xFF202060);
        g.fill(x + size * 3 / 4 - eye, y + size / 2, x + size * 3 / 4, y + size / 2 + eye, 0xFF202060);
    }

    private PlayerFaceRenderer() {
    }
}
