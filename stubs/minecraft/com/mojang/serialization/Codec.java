// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.Codec (not served here): only the members this mod calls.
package com.mojang.serialization;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/** Turns a value into an NBT tag and back (used to save data attachments). */
public interface Codec<A> {
    /**
     * Real codecs report a wrong tag as a DataResult error; here the cast throws.
     */
    Codec<Integer> INT = of(IntTag::valueOf, t -> ((NumericTag) t).getAsNumber().intValue());
    Codec<String> STRING = of(StringTag::valueOf, Tag::getAsString);
    Codec<Boolean> BOOL = of(ByteTag::valueOf, t -> ((NumericTag) t).getAsNumber().byteValue() != 0);

    Tag encode(A value);

    A decode(Tag tag);

    private static <A> Codec<A> of(java.util.function.Function<A, Tag> encoder, java.util.function.Function<Tag, A> decoder) {
        return new Codec<>() {
            @Override public Tag encode(A value) { return encoder.apply(value); }
            @Override public A decode(Tag tag) { return decoder.apply(tag); }
        };
    }
}
