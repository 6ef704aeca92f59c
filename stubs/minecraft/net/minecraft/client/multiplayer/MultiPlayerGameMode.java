// Stand-in for Minecraft's net.minecraft.client.multiplayer.MultiPlayerGameMode (not served here): only the members this mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;

/** The local player's game mode as the client sees it. */
public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Survival and adventure players take damage; creative and spectator players do not. */
    public boolean canHurtPlayer() {
        return minecraft.player != null && !minecraft.player.isCreative() && !minecraft.player.isSpectator();
    }
}
