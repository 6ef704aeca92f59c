// Stand-in for Minecraft's net.minecraft.client.gui.screens.ShareToLanScreen (not served here): only the members this mod calls.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** Open-to-LAN: a button publishes the single-player server; Escape returns to the parent. */
public class ShareToLanScreen extends SubScreen {
    public ShareToLanScreen(Screen parent) {
        super(Component.translatable("lanServer.title"), parent);
    }

    @Override
    protected void init() {
        // Minecraft's screen also picks game mode and cheats.
        addRenderableWidget(Button.builder(Component.translatable("lanServer.start"), b -> {
            minecraft.getSingleplayerServer().publishServer();
            onClose();
        }).bounds(width / 2 - 155, height - 28, 150, 20).build());
    }
}
