// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractButton (not served here): only the members this mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

import org.lwjgl.glfw.GLFW;

/** A widget pressed by a left click, or by Enter/Space while focused. */
public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    @Override
    public void onClick(double mouseX, double mouseY) {
        // The real button plays this click sound on key presses too; keyPressed below skips it.
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.0F, 0.25F));
        onPress();
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (!active || !visible || !isFocused()) return false;
        if (key != GLFW.GLFW_KEY_ENTER && key != GLFW.GLFW_KEY_SPACE && key != GLFW.GLFW_KEY_KP_ENTER) return false;
        onPress();
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Plain fills take the place of the real button's sprite textures.
        int a = Math.round(alpha * 255.0F) << 24;
        int x = getX(), y = getY();
        g.fill(x, y, x + getWidth(), y + getHeight(), a | (isHoveredOrFocused() && active ? 0xFFFFFF : 0x000000));
        g.fill(x + 1, y + 1, x + getWidth() - 1, y + getHeight() - 1, a | (active ? 0x6F6F6F : 0x2C2C2C));
        renderString(g, Minecraft.getInstance().font, (active ? 0xFFFFFF : 0xA0A0A0) | a);
    }

    /** The message centred in the button, cut to its width. */
    public void renderString(GuiGraphics g, Font font, int color) {
        String text = font.plainSubstrByWidth(getMessage().getString(), getWidth() - 4);
        g.drawString(font, text, getX() + (getWidth() - font.width(text)) / 2, getY() + (getHeight() - 8) / 2, color, true);
    }
}
