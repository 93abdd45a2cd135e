// Stand-in for DataFixerUpper's RecordCodecBuilder (plain; only what this mod uses): records built from map fields.
package com.mojang.serialization.codecs;

import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

public final class RecordCodecBuilder<O, F> {
    final MapCodec<F> field;
    final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    F decode(Map<String, Object> input) { return field.decode(input); }

    void encode(O value, Map<String, Object> output) { field.encode(getter.apply(value), output); }

    public static <O> Codec<O> create(Function<Instance<O>, App<O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, App<O>> builder) {
        App<O> app = builder.apply(new Instance<>());
        return new MapCodec<>() {
            // Decoding reads a plain map and returns the record directly, where DataFixerUpper
            // works through DynamicOps and returns a DataResult.
            @Override public O decode(Map<String, Object> input) { return app.decoder.apply(input); }
            @Override public void encode(O value, Map<String, Object> output) { app.encoder.accept(value, output); }
        };
    }

    public static final class Instance<O> {
        /**
         * Only one or two fields can be grouped here; DataFixerUpper's Instance groups up to
         * sixteen.
         */
        public <F1> Products.P1<O, F1> group(RecordCodecBuilder<O, F1> f1) { return new Products.P1<>(f1); }

        public <F1, F2> Products.P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
            return new Products.P2<>(f1, f2);
        }
    }

    /** The built record: how to read it from a map and write it back. */
    public static final class App<O> {
        final Function<Map<String, Object>, O> decoder;
        final BiConsumer<O, Map<String, Object>> encoder;

        public App(Function<Map<String, Object>, O> decoder, BiConsumer<O, Map<String, Object>> encoder) {
            this.decoder = decoder;
            this.encoder = encoder;
        }
    }

    public static <O, F> App<O> app1(RecordCodecBuilder<O, F> f1, Function<F, O> ctor) {
        return new App<>(in -> ctor.apply(f1.decode(in)), f1::encode);
    }

    public static <O, F1, F2> App<O> app2(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                                         java.util.function.BiFunction<F1, F2, O> ctor) {
        return new App<>(in -> ctor.apply(f1.decode(in), f2.decode(in)), (value, out) -> {
            f1.encode(value, out);
            f2.encode(value, out);
        });
    }
}
