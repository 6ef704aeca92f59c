// Stand-in for Minecraft's net.minecraft.client.gui.screens.advancements.AdvancementsScreen (not served here): only the members this mod calls.
package net.minecraft.client.gui.screens.advancements;

import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** The advancement tree; Escape returns to the parent. */
public class AdvancementsScreen extends Screen {
    private final Screen parent;

    public AdvancementsScreen(ClientAdvancements advancements, Screen parent) {
        super(Component.translatable("gui.advancements"));
        this.parent = parent;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.drawCenteredString(font, title, width / 2, 15, 0xFFFFFF);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
