/*
 * Returns the supplier's value, or the fallback when get() throws IllegalStateException; other
 * exceptions propagate.
 */
package com.brimedex.util;

import java.util.function.Supplier;

public class ConfigHelper {

    public static <T> T getOrFallback(Supplier<T> supplier, T fallback) {
        try {
            return supplier.get();
        } catch (IllegalStateException e) {
            return fallback;
        }
    }
}
