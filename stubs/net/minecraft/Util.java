// Stand-in for Minecraft's Util (plain; only what this mod uses).
package net.minecraft;

import java.util.function.Consumer;

public class Util {
    public static <T> T make(T value, Consumer<? super T> init) {
        init.accept(value);
        return value;
    }
}
