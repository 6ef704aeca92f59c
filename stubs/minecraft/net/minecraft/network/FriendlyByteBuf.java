// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf (not served here): only the members this mod calls.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import io.netty.buffer.ByteBuf;

/** Reads and writes typed values on a byte buffer: big-endian, ints as VarInts, strings as UTF-8 with a VarInt length. */
public class FriendlyByteBuf {
    /**
     * Unlike Minecraft's FriendlyByteBuf, which itself extends Netty's ByteBuf, this one only
     * wraps the buffer and offers just these methods.
     */
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    private void putInt(int v) {
        for (int s = 24; s >= 0; s -= 8) source.writeByte(v >>> s);
    }

    private int getInt() {
        int v = 0;
        for (int i = 0; i < 4; i++) v = v << 8 | source.readByte() & 0xFF;
        return v;
    }

    public int readableBytes() { return source.readableBytes(); }

    public boolean release() { return source.release(); }

    public FriendlyByteBuf writeBoolean(boolean v) { source.writeByte(v ? 1 : 0); return this; }
    public boolean readBoolean() { return source.readByte() != 0; }

    public FriendlyByteBuf writeFloat(float v) { putInt(Float.floatToIntBits(v)); return this; }
    public float readFloat() { return Float.intBitsToFloat(getInt()); }

    public FriendlyByteBuf writeLong(long v) {
        putInt((int) (v >>> 32));
        putInt((int) v);
        return this;
    }

    public long readLong() { return (long) getInt() << 32 | getInt() & 0xFFFFFFFFL; }

    public FriendlyByteBuf writeVarInt(int v) {
        while ((v & ~0x7F) != 0) {
            source.writeByte(v & 0x7F | 0x80);
            v >>>= 7;
        }
        source.writeByte(v);
        return this;
    }

    public int readVarInt() {
        int v = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = source.readByte();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    }

    public FriendlyByteBuf writeUUID(UUID u) {
        writeLong(u.getMostSignificantBits());
        writeLong(u.getLeastSignificantBits());
        return this;
    }

    public UUID readUUID() { return new UUID(readLong(), readLong()); }

    public FriendlyByteBuf writeUtf(String s) { return writeUtf(s, 32767); }

    public FriendlyByteBuf writeUtf(String s, int maxLength) {
        // Only the char count is checked here, with IllegalArgumentException; Minecraft also
        // rejects UTF-8 longer than three bytes per allowed char and throws Netty's
        // EncoderException.
        if (s.length() > maxLength) throw new IllegalArgumentException("String too big (" + s.length() + " > " + maxLength + ")");
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(b.length);
        for (byte x : b) source.writeByte(x);
        return this;
    }

    public String readUtf() { return readUtf(32767); }

    public String readUtf(int maxLength) {
        int n = readVarInt();
        if (n < 0 || n > readableBytes() || n > maxLength * 3) throw new IllegalStateException("Bad string length " + n);
        ByteArrayOutputStream out = new ByteArrayOutputStream(n);
        for (int i = 0; i < n; i++) out.write(source.readByte());
        String s = out.toString(StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new IllegalStateException("String too long (" + s.length() + " > " + maxLength + ")");
        return s;
    }
}
