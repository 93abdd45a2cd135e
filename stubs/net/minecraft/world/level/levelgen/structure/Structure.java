// Stand-in for Minecraft's Structure (plain; only what this mod uses).
package net.minecraft.world.level.levelgen.structure;

import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

public abstract class Structure {
    protected final StructureSettings settings;

    protected Structure(StructureSettings settings) {
        this.settings = settings;
    }

    public static <S extends Structure> RecordCodecBuilder<S, StructureSettings> settingsCodec(RecordCodecBuilder.Instance<S> instance) {
        return StructureSettings.CODEC.forGetter(s -> s.settings);
    }

    protected abstract Optional<GenerationStub> findGenerationPoint(GenerationContext context);

    public abstract StructureType<?> type();

    /** The piece layout a chunk gets, or an empty start where the structure does not generate. */
    public StructureStart generate(GenerationContext context) {
        StructurePiecesBuilder builder = new StructurePiecesBuilder();
        // Goes straight to findGenerationPoint: Minecraft also checks the biome at the found
        // position, which this stub skips.
        findGenerationPoint(context).ifPresent(stub -> stub.generator().accept(builder));
        return new StructureStart(builder.getPieces());
    }

    /** Puts the generation point on the surface at the middle of the chunk. */
    protected Optional<GenerationStub> onTopOfChunkCenter(GenerationContext context, Heightmap.Types heightmap,
                                                          Consumer<StructurePiecesBuilder> generator) {
        ChunkPos chunk = context.chunkPos();
        int x = chunk.getMiddleBlockX(), z = chunk.getMiddleBlockZ();
        int y = context.chunkGenerator().getBaseHeight(x, z, heightmap, context.heightAccessor(), context.randomState());
        return Optional.of(new GenerationStub(new BlockPos(x, y, z), generator));
    }

    /**
     * Keeps only the step, where Minecraft's settings also hold biomes, spawn overrides and
     * terrain adaptation.
     */
    public record StructureSettings(String step) {
        public static final MapCodec<StructureSettings> CODEC = new MapCodec<>() {
            @Override public StructureSettings decode(Map<String, Object> input) {
                return new StructureSettings((String) input.getOrDefault("step", "underground_structures"));
            }

            @Override public void encode(StructureSettings value, Map<String, Object> output) { output.put("step", value.step()); }
        };
    }

    public record GenerationContext(RegistryAccess registryAccess, ChunkGenerator chunkGenerator, RandomState randomState,
                                    ChunkPos chunkPos, LevelHeightAccessor heightAccessor, long seed) {
    }

    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
    }
}
