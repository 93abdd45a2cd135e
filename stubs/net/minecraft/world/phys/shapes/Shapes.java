// Stand-in for Minecraft's Shapes (plain; only what this mod uses).
package net.minecraft.world.phys.shapes;

public class Shapes {
    private static final VoxelShape BLOCK = new VoxelShape(false);
    private static final VoxelShape EMPTY = new VoxelShape(true);

    public static VoxelShape block() { return BLOCK; }

    public static VoxelShape empty() { return EMPTY; }
}
