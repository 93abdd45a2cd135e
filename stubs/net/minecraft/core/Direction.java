// Stand-in for Minecraft's Direction (plain; only what this mod uses).
package net.minecraft.core;

import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0, -1), UP(0, 1, 0, -1), NORTH(0, 0, -1, 2), SOUTH(0, 0, 1, 0), WEST(-1, 0, 0, 1), EAST(1, 0, 0, 3);

    private final int stepX;
    private final int stepY;
    private final int stepZ;
    private final int data2d;

    Direction(int stepX, int stepY, int stepZ, int data2d) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
        this.data2d = data2d;
    }

    /**
     * Negative values wrap with floorMod here and in from2DDataValue (-1 gives EAST in both);
     * Minecraft takes the absolute remainder (UP and WEST).
     */
    public static Direction from3DDataValue(int value) { return values()[Math.floorMod(value, 6)]; }

    public static Direction from2DDataValue(int value) {
        return switch (Math.floorMod(value, 4)) { case 0 -> SOUTH; case 1 -> WEST; case 2 -> NORTH; default -> EAST; };
    }

    /** The horizontal direction a yaw looks toward (0 = south, 90 = west). */
    public static Direction fromYRot(double yRot) { return from2DDataValue((int) Math.floor(yRot / 90.0 + 0.5)); }

    public static Direction byName(String name) {
        for (Direction d : values()) if (d.getName().equals(name)) return d;
        return null;
    }

    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }
    public int get3DDataValue() { return ordinal(); }
    public int get2DDataValue() { return data2d; }
    public float toYRot() { return data2d * 90.0F; }
    public int getStepX() { return stepX; }
    public int getStepY() { return stepY; }
    public int getStepZ() { return stepZ; }
    public Direction getOpposite() { return from3DDataValue(ordinal() ^ 1); }
    /**
     * Vertical directions give SOUTH here (NORTH counter-clockwise); Minecraft throws.
     */
    public Direction getClockWise() { return from2DDataValue(data2d + 1); }
    public Direction getCounterClockWise() { return from2DDataValue(data2d + 3); }

    public Axis getAxis() { return stepX != 0 ? Axis.X : stepY != 0 ? Axis.Y : Axis.Z; }

    @Override public String getSerializedName() { return getName(); }
    @Override public String toString() { return getName(); }

    public enum Axis {
        X, Y, Z;

        public boolean isHorizontal() { return this != Y; }
    }
}
