// Stand-in for Minecraft's net.minecraft.client.gui.screens.achievement.StatsScreen (not served here): only the members this mod calls.
package net.minecraft.client.gui.screens.achievement;

import net.minecraft.stats.StatsCounter;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.SubScreen;
import net.minecraft.network.chat.Component;

/** The statistics page; Escape returns to the parent. */
public class StatsScreen extends SubScreen {
    public StatsScreen(Screen parent, StatsCounter stats) {
        // The stats argument is unused; Minecraft lists them.
        super(Component.translatable("gui.stats"), parent);
    }
}
