// Stand-in for Minecraft's StructureStart (plain): the pieces of one structure.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

public record StructureStart(List<StructurePiece> pieces) {
    /** Has every piece post-process itself into the level for the chunk. */
    public void placeInChunk(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator, RandomSource random,
                             BoundingBox box, ChunkPos chunkPos) {
        // Every piece runs; Minecraft skips pieces outside box.
        for (StructurePiece piece : pieces) {
            piece.postProcess(level, structureManager, generator, random, box, chunkPos, new net.minecraft.core.BlockPos(piece.getBoundingBox().minX(), piece.getBoundingBox().minY(), piece.getBoundingBox().minZ()));
        }
    }
}
