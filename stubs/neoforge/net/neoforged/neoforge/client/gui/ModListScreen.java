// Stand-in for NeoForge/FML's net.neoforged.neoforge.client.gui.ModListScreen (not served here): only the members this mod calls.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.SubScreen;
import net.minecraft.network.chat.Component;

/** NeoForge's mod list; here a plain titled screen that returns to its parent. */
public class ModListScreen extends SubScreen {
    public ModListScreen(Screen parent) {
        super(Component.literal("Mods"), parent, 14);
    }
}
