// Stand-in for Minecraft's net.minecraft.client.gui.components.EditBox (not served here): only the members this mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/** A one-line text field: typed characters are appended while focused, Backspace removes the last one. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) value = value.substring(0, maxLength);
    }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        setFocused(true);
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!active || !isFocused() || c < ' ' || c == 127) return false;
        // New characters always go at the end here, while Minecraft's EditBox inserts at the
        // cursor and replaces any selection.
        if (value.length() < maxLength) value += c;
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // Backspace is the only key handled here and always drops the last character, while
        // Minecraft's EditBox deletes at the cursor and handles more keys.
        if (!active || !isFocused() || key != GLFW.GLFW_KEY_BACKSPACE) return false;
        if (!value.isEmpty()) value = value.substring(0, value.length() - 1);
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY();
        g.fill(x, y, x + getWidth(), y + getHeight(), isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.fill(x + 1, y + 1, x + getWidth() - 1, y + getHeight() - 1, 0xFF000000);
        String shown = value + (isFocused() ? "_" : "");
        // The end of a long value stays visible.
        while (shown.length() > 0 && font.width(shown) > getWidth() - 8) shown = shown.substring(1);
        g.drawString(font, shown, x + 4, y + (getHeight() - 8) / 2, active ? 0xE0E0E0 : 0x707070, true);
    }
}
