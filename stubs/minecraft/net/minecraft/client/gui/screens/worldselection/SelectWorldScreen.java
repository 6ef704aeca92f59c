// Stand-in for Minecraft's net.minecraft.client.gui.screens.worldselection.SelectWorldScreen (not served here): only the members this mod calls.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.SubScreen;
import net.minecraft.network.chat.Component;

/** The world list; Escape returns to the parent. */
public class SelectWorldScreen extends SubScreen {
    public SelectWorldScreen(Screen parent) {
        super(Component.translatable("selectWorld.title"), parent);
    }
}
