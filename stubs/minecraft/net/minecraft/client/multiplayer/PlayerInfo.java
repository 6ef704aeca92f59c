// Stand-in for Minecraft's net.minecraft.client.multiplayer.PlayerInfo (not served here): only the members this mod calls.
package net.minecraft.client.multiplayer;

import java.util.UUID;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;

/** A tab-list entry of a connected player. */
public class PlayerInfo {
    private final PlayerSkin skin;

    public PlayerInfo(UUID id) {
        // Always the default skin here; the game uses the player's downloaded skin once it loads.
        this.skin = DefaultPlayerSkin.get(id);
    }

    public PlayerSkin getSkin() {
        return skin;
    }
}
