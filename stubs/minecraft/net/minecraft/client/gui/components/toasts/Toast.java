// Stand-in for Minecraft's net.minecraft.client.gui.components.toasts.Toast (not served here): only the members this mod calls.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.GuiGraphics;

/** A popup card in the top-right corner; render answers whether it stays. */
public interface Toast {
    /**
     * Abstract here; Minecraft's Toast defaults width to 160.
     */
    int width();

    int height();

    Visibility render(GuiGraphics g, ToastComponent toasts, long timeSinceShown);

    enum Visibility {
        SHOW, HIDE
    }
}
