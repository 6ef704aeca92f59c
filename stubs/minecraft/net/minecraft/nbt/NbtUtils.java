// Stand-in for Minecraft's net.minecraft.nbt.NbtUtils (not served here): only the members this mod calls.
package net.minecraft.nbt;

import java.util.UUID;

public final class NbtUtils {
    /** A UUID as four ints, most significant first. */
    public static IntArrayTag createUUID(UUID u) {
        long m = u.getMostSignificantBits(), l = u.getLeastSignificantBits();
        return new IntArrayTag(new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    public static UUID loadUUID(Tag tag) {
        if (!(tag instanceof IntArrayTag t) || t.getAsIntArray().length != 4)
            throw new IllegalArgumentException("Expected a UUID as 4 ints, got " + tag);
        int[] a = t.getAsIntArray();
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    private NbtUtils() {}
}
