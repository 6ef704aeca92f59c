// Stand-in for Minecraft's net.minecraft.client.sounds.MusicManager (not served here): only the members this mod calls.
package net.minecraft.client.sounds;

/** The vanilla background music channel; the stand-in never starts vanilla music, so there is none to stop. */
public class MusicManager {
    public void stopPlaying() {
    }
}
