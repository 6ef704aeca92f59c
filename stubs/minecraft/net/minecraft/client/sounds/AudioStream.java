// Stand-in for Minecraft's net.minecraft.client.sounds.AudioStream (not served here): only the members this mod calls.
package net.minecraft.client.sounds;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;

/** Sound data read in chunks. */
public interface AudioStream extends Closeable {
    AudioFormat getFormat();

    /** Up to size bytes; an empty buffer at the end. */
    ByteBuffer read(int size) throws IOException;
}
