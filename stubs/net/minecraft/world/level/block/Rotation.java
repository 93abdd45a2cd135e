// Stand-in for Minecraft's Rotation (plain; only what this mod uses): clockwise quarter turns.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Rotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

    public Direction rotate(Direction dir) {
        if (dir.getAxis() == Direction.Axis.Y) return dir;
        Direction out = dir;
        for (int i = 0; i < ordinal(); i++) out = out.getClockWise();
        return out;
    }

    /** Turns one of {@code count} evenly spaced rotation steps (16 for a head's ROTATION). */
    public int rotate(int value, int count) {
        return Math.floorMod(value + ordinal() * count / 4, count);
    }

    public Rotation getRotated(Rotation other) { return values()[(ordinal() + other.ordinal()) % 4]; }
}
