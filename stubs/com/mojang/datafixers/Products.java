// Stand-in for DataFixerUpper's Products (plain; only what this mod uses): grouped record fields.
package com.mojang.datafixers;

import java.util.function.BiFunction;
import java.util.function.Function;

import com.mojang.serialization.codecs.RecordCodecBuilder;

public interface Products {
    record P1<O, F1>(RecordCodecBuilder<O, F1> f1) {
        /**
         * The instance argument is ignored; DataFixerUpper's apply maps through that instance.
         */
        public RecordCodecBuilder.App<O> apply(RecordCodecBuilder.Instance<O> instance, Function<F1, O> ctor) {
            return RecordCodecBuilder.app1(f1, ctor);
        }
    }

    record P2<O, F1, F2>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
        public RecordCodecBuilder.App<O> apply(RecordCodecBuilder.Instance<O> instance, BiFunction<F1, F2, O> ctor) {
            return RecordCodecBuilder.app2(f1, f2, ctor);
        }
    }
}
