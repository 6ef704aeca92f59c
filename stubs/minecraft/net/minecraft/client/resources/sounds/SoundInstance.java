// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SoundInstance (not served here): only the members this mod calls.
package net.minecraft.client.resources.sounds;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

/** One playing of a sound: which sound, on which volume channel, and where its audio comes from. */
public interface SoundInstance {
    ResourceLocation getLocation();

    SoundSource getSource();

    /** Whether the sound may start while its volume is zero. */
    default boolean canStartSilent() {
        return false;
    }

    default CompletableFuture<AudioStream> getStream(SoundBufferLibrary library, Sound sound, boolean looping) {
        return library.getStream(sound.getPath(), looping);
    }

    enum Attenuation {
        NONE, LINEAR
    }
}
