// Stand-in for Minecraft's StringRepresentable (plain; only what this mod uses).
package net.minecraft.util;

import java.util.function.Supplier;

import com.mojang.serialization.Codec;

public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> Codec<E> fromEnum(Supplier<E[]> values) {
        return Codec.of(o -> {
            for (E e : values.get()) if (e.getSerializedName().equals(o)) return e;
            // This throws on an unknown name; the game's enum codec returns an error result
            // instead.
            throw new IllegalArgumentException("Unknown value: " + o);
        }, StringRepresentable::getSerializedName);
    }
}
