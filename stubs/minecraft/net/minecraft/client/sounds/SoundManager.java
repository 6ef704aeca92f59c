// Stand-in for Minecraft's net.minecraft.client.sounds.SoundManager (not served here): only the members this mod calls.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * No audio: records what was played and stopped, keeps tickable sounds playing (ticked each client
 * tick) until they stop, and lets one-shot sounds end after one tick.
 */
public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();
    private final List<String> history = new ArrayList<>();

    /** Plays the sound unless a PlaySoundEvent listener replaced it with none. */
    public void play(SoundInstance sound) {
        sound = NeoForge.EVENT_BUS.post(new PlaySoundEvent(sound)).getSound();
        if (sound == null) return;
        playing.add(sound);
        history.add("play " + sound);
    }

    public void stop(SoundInstance sound) {
        if (playing.remove(sound)) history.add("stop " + sound);
    }

    public void tick() {
        for (SoundInstance sound : List.copyOf(playing)) {
            if (sound instanceof AbstractTickableSoundInstance tickable) {
                tickable.tick();
                if (tickable.isStopped()) stop(sound);
            } else {
                playing.remove(sound);
            }
        }
    }

    public List<SoundInstance> playing() {
        return List.copyOf(playing);
    }

    /** "play ..." and "stop ..." lines, oldest first. */
    public List<String> history() {
        return List.copyOf(history);
    }
}
