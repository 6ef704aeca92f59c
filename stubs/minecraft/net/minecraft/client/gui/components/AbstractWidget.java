// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractWidget (not served here): only the members this mod calls.
package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** A rectangle on a screen: drawn by renderWidget, clicked when the mouse is inside its bounds. */
public abstract class AbstractWidget implements GuiEventListener {
    public boolean active = true;
    public boolean visible = true;
    protected float alpha = 1.0F;
    protected boolean isHovered;
    private int x;
    private int y;
    private final int width;
    private final int height;
    private Component message;
    private Tooltip tooltip;
    private boolean focused;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        isHovered = isMouseOver(mouseX, mouseY);
        renderWidget(g, mouseX, mouseY, partialTick);
        if (isHovered && tooltip != null) renderTooltip(g, mouseX, mouseY);
    }

    protected abstract void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick);

    private void renderTooltip(GuiGraphics g, int mouseX, int mouseY) {
        Font font = Minecraft.getInstance().font;
        // The tooltip is drawn at once beside the cursor, while the real widget hands it to the
        // screen to draw after all widgets.
        List<FormattedCharSequence> lines = font.split(tooltip.message, 200);
        int w = 0;
        for (String line : tooltip.message.getString().split("\n")) w = Math.max(w, Math.min(200, font.width(line)));
        int tx = mouseX + 12, ty = mouseY - 12, h = lines.size() * 10;
        g.fill(tx - 3, ty - 3, tx + w + 3, ty + h + 1, 0xF0100010);
        for (int i = 0; i < lines.size(); i++) g.drawString(font, lines.get(i), tx, ty + i * 10, 0xFFFFFF, true);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Component getMessage() {
        return message;
    }

    public void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    public boolean isHoveredOrFocused() {
        return isHovered || focused;
    }

    public boolean isFocused() {
        return focused;
    }

    @Override
    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        // Inactive widgets still count as under the mouse here; the real check also requires
        // active.
        return visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!active || !visible || button != 0 || !isMouseOver(mouseX, mouseY)) return false;
        onClick(mouseX, mouseY);
        return true;
    }

    public void onClick(double mouseX, double mouseY) {
    }
}
