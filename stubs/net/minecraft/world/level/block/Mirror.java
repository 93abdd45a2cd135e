// Stand-in for Minecraft's Mirror (plain; only what this mod uses).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;

    /** LEFT_RIGHT flips along the z axis (north and south swap), FRONT_BACK along x. */
    public Direction mirror(Direction dir) {
        if (this == LEFT_RIGHT && dir.getAxis() == Direction.Axis.Z) return dir.getOpposite();
        if (this == FRONT_BACK && dir.getAxis() == Direction.Axis.X) return dir.getOpposite();
        return dir;
    }

    public int mirror(int value, int count) {
        int half = count / 2;
        return switch (this) {
            case NONE -> value;
            case LEFT_RIGHT -> Math.floorMod(half - value, count);
            case FRONT_BACK -> Math.floorMod(count - value, count);
        };
    }
}
