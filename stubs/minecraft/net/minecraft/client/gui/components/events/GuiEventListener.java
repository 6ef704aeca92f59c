// Stand-in for Minecraft's net.minecraft.client.gui.components.events.GuiEventListener (not served here): only the members this mod calls.
package net.minecraft.client.gui.components.events;

/** Something on a screen that takes mouse and keyboard input; every handler answers whether it used the event. */
public interface GuiEventListener {
    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    default boolean keyPressed(int key, int scanCode, int modifiers) {
        return false;
    }

    default boolean charTyped(char c, int modifiers) {
        return false;
    }

    default boolean isMouseOver(double mouseX, double mouseY) {
        return false;
    }

    default void setFocused(boolean focused) {
    }
}
