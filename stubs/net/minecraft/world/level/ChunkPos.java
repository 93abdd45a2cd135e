// Stand-in for Minecraft's ChunkPos (plain; only what this mod uses).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public record ChunkPos(int x, int z) {
    public ChunkPos(BlockPos pos) {
        this(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public BlockPos getWorldPosition() { return new BlockPos(x << 4, 0, z << 4); }

    /**
     * Offset 7 here; Minecraft uses 8.
     */
    public int getMiddleBlockX() { return (x << 4) + 7; }

    public int getMiddleBlockZ() { return (z << 4) + 7; }
}
