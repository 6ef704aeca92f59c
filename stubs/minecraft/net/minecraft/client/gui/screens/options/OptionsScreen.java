// Stand-in for Minecraft's net.minecraft.client.gui.screens.options.OptionsScreen (not served here): only the members this mod calls.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.SubScreen;
import net.minecraft.network.chat.Component;

/** The game options; Escape returns to the parent. */
public class OptionsScreen extends SubScreen {
    public OptionsScreen(Screen parent, Options options) {
        // The options argument is ignored here; the game's screen builds its controls from it.
        super(Component.translatable("options.title"), parent);
    }
}
