// Stand-in for Minecraft's Mth (plain; only what this mod uses).
package net.minecraft.util;

public class Mth {
    public static float sin(float value) { return (float) Math.sin(value); }

    public static float cos(float value) { return (float) Math.cos(value); }

    public static int floor(double value) { return (int) Math.floor(value); }

    public static float wrapDegrees(float value) {
        float f = value % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }
}
