// Stand-in for Minecraft's Mth (plain; only what this mod uses).
package net.minecraft.util;

public class Mth {
    /**
     * Exact here; Minecraft's sin uses a lookup table.
     */
    public static float sin(float value) { return (float) Math.sin(value); }

    public static float cos(float value) { return (float) Math.cos(value); }

    public static int floor(double value) { return (int) Math.floor(value); }
}
