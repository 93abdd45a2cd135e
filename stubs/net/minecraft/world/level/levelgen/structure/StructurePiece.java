// Stand-in for Minecraft's StructurePiece (plain; only what this mod uses).
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public abstract class StructurePiece {
    protected final StructurePieceType type;
    protected int genDepth;
    protected BoundingBox boundingBox;

    protected StructurePiece(StructurePieceType type, int genDepth, BoundingBox boundingBox) {
        this.type = type;
        this.genDepth = genDepth;
        this.boundingBox = boundingBox;
    }

    protected StructurePiece(StructurePieceType type, CompoundTag tag) {
        // Reads the box from six separate int keys, where Minecraft keeps it as one int array
        // under BB, so a tag saved by the game has none of these keys.
        this(type, tag.getInt("GD"), new BoundingBox(tag.getInt("BBMinX"), tag.getInt("BBMinY"), tag.getInt("BBMinZ"),
                tag.getInt("BBMaxX"), tag.getInt("BBMaxY"), tag.getInt("BBMaxZ")));
    }

    public BoundingBox getBoundingBox() { return boundingBox; }

    protected abstract void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag);

    public abstract void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator, RandomSource random,
                                     BoundingBox box, ChunkPos chunkPos, BlockPos pos);
}
