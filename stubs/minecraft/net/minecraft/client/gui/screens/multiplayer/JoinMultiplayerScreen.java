// Stand-in for Minecraft's net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen (not served here): only the members this mod calls.
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.SubScreen;
import net.minecraft.network.chat.Component;

/** The server list; Escape returns to the parent. */
public class JoinMultiplayerScreen extends SubScreen {
    public JoinMultiplayerScreen(Screen parent) {
        super(Component.translatable("multiplayer.title"), parent);
    }
}
