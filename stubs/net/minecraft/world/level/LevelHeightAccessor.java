// Stand-in for Minecraft's LevelHeightAccessor (plain; only what this mod uses).
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    /**
     * Fixed values here; Minecraft reads the minimum build height and height from the dimension
     * type.
     */
    default int getMinBuildHeight() { return -64; }

    default int getHeight() { return 384; }
}
