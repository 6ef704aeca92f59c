// Stand-in for Minecraft's net.minecraft.sounds.SoundSource (not served here): only the members this mod calls.
package net.minecraft.sounds;

public enum SoundSource {
    /**
     * Minecraft's enum also has BLOCKS, AMBIENT, WEATHER and more.
     */
    MASTER, MUSIC, HOSTILE, PLAYERS
}
