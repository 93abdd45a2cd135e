// Stand-in for Minecraft's ChunkGenerator (plain; only what this mod uses): a flat world whose
// surface is at one height everywhere.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

public class ChunkGenerator {
    private final int surfaceY;

    public ChunkGenerator(int surfaceY) {
        this.surfaceY = surfaceY;
    }

    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        return surfaceY;
    }
}
