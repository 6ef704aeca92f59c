// Part of the Minecraft stand-in (not served here): the titled screens opened from another screen share this;
// Escape returns to the screen they were opened from.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class SubScreen extends Screen {
    private final Screen parent;
    private final int titleY;

    protected SubScreen(Component title, Screen parent) {
        this(title, parent, 15);
    }

    protected SubScreen(Component title, Screen parent, int titleY) {
        super(title);
        this.parent = parent;
        this.titleY = titleY;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.drawCenteredString(font, title, width / 2, titleY, 0xFFFFFF);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
