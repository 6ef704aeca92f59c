// Stand-in for Minecraft's net.minecraft.client.gui.screens.advancements.AdvancementsScreen (not served here): only the members this mod calls.
package net.minecraft.client.gui.screens.advancements;

import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.SubScreen;
import net.minecraft.network.chat.Component;

/** The advancement tree; Escape returns to the parent. */
public class AdvancementsScreen extends SubScreen {
    public AdvancementsScreen(ClientAdvancements advancements, Screen parent) {
        // The advancements go unused; Minecraft draws their tree.
        super(Component.translatable("gui.advancements"), parent);
    }
}
