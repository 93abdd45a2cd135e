// Stand-in for DataFixerUpper's MapCodec (plain; only what this mod uses): a codec for some fields of a map.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import com.mojang.serialization.codecs.RecordCodecBuilder;

public abstract class MapCodec<A> {
    public abstract A decode(Map<String, Object> input);

    public abstract void encode(A value, Map<String, Object> output);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    @SuppressWarnings("unchecked")
    public Codec<A> codec() {
        // Input that is not a map throws ClassCastException here, where DataFixerUpper returns an
        // error result.
        return Codec.of(o -> decode((Map<String, Object>) o), value -> {
            Map<String, Object> out = new LinkedHashMap<>();
            encode(value, out);
            return out;
        });
    }
}
