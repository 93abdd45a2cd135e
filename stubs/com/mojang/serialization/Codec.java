// Stand-in for DataFixerUpper's Codec (plain; only what this mod uses): values to and from plain
// Java trees (maps, lists, strings, numbers), the shape Gson gives a JSON file.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public interface Codec<A> {
    Codec<String> STRING = of(o -> (String) o, s -> s);
    Codec<Integer> INT = of(o -> ((Number) o).intValue(), i -> i);

    /**
     * Decodes plain Java objects straight, with no DynamicOps or DataResult, unlike
     * DataFixerUpper.
     */
    A decode(Object input);

    Object encode(A value);

    static <A> Codec<A> of(Function<Object, A> decoder, Function<A, Object> encoder) {
        return new Codec<>() {
            @Override public A decode(Object input) { return decoder.apply(input); }
            @Override public Object encode(A value) { return encoder.apply(value); }
        };
    }

    default Codec<List<A>> listOf() {
        return of(o -> {
            List<A> out = new ArrayList<>();
            for (Object element : (List<?>) o) out.add(decode(element));
            return out;
        }, list -> {
            List<Object> out = new ArrayList<>();
            for (A element : list) out.add(encode(element));
            return out;
        });
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override public A decode(Map<String, Object> input) {
                // A missing key throws here, whereas DataFixerUpper returns an error DataResult.
                if (!input.containsKey(name)) throw new IllegalArgumentException("No key " + name + " in " + input);
                return self.decode(input.get(name));
            }

            @Override public void encode(A value, Map<String, Object> output) { output.put(name, self.encode(value)); }
        };
    }
}
