// Stand-in for Minecraft's net.minecraft.client.sounds.SoundBufferLibrary (not served here): only the members this mod calls.
package net.minecraft.client.sounds;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import javax.sound.sampled.AudioFormat;

import net.minecraft.resources.ResourceLocation;

/**
 * Opens sound files from the classpath. Nothing is decoded: the bytes are handed out as they are,
 * labelled 44.1 kHz 16-bit stereo, which is enough to seek by time.
 */
public class SoundBufferLibrary {
    private static final AudioFormat FORMAT = new AudioFormat(44100.0F, 16, 2, true, false);

    public CompletableFuture<AudioStream> getStream(ResourceLocation path, boolean looping) {
        return CompletableFuture.supplyAsync(() -> {
            try (InputStream in = SoundBufferLibrary.class.getResourceAsStream(
                    "/assets/" + path.getNamespace() + "/" + path.getPath())) {
                if (in == null) throw new IOException("Missing sound file " + path);
                return stream(ByteBuffer.wrap(in.readAllBytes()));
            } catch (IOException e) {
                throw new CompletionException(e);
            }
        });
    }

    private static AudioStream stream(ByteBuffer data) {
        return new AudioStream() {
            @Override
            public AudioFormat getFormat() {
                return FORMAT;
            }

            @Override
            public ByteBuffer read(int size) {
                ByteBuffer chunk = data.slice();
                chunk.limit(Math.min(size, chunk.remaining()));
                data.position(data.position() + chunk.limit());
                return chunk;
            }

            @Override
            public void close() {
                data.position(data.limit());
            }
        };
    }
}
