// Stand-in for Minecraft's net.minecraft.client.gui.screens.achievement.StatsScreen (not served here): only the members this mod calls.
package net.minecraft.client.gui.screens.achievement;

import net.minecraft.stats.StatsCounter;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** The statistics page; Escape returns to the parent. */
public class StatsScreen extends Screen {
    private final Screen parent;

    public StatsScreen(Screen parent, StatsCounter stats) {
        super(Component.translatable("gui.stats"));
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
