/*
 * Declares a structure type whose only extra setting is a routine config name. It places a single
 * DungeonPiece buried below the surface at the chunk's corner column, and that piece later drives
 * the whole dungeon build.
 */
package com.brimedex.dungeon;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.brimedex.RemainsCaveMod;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

import org.jetbrains.annotations.NotNull;

/**
 * 地牢结构，每个实例根据配置名称生成地牢。
 */
public class DungeonStructure extends Structure {
    /**
     * Combines the standard structure settings with a routine_config string, so each structure
     * definition in data can name its own routine.
     */
    public static final MapCodec<DungeonStructure> CODEC = RecordCodecBuilder.mapCodec(instance ->
            instance.group(
                    Structure.settingsCodec(instance),
                    Codec.STRING.fieldOf("routine_config").forGetter(s -> s.routineConfig)
            ).apply(instance, DungeonStructure::new));

    private final String routineConfig;

    public DungeonStructure(StructureSettings settings, String routineConfig) {
        super(settings);
        this.routineConfig = routineConfig;
    }

    @Override
    protected @NotNull Optional<GenerationStub> findGenerationPoint(@NotNull GenerationContext context) {
        return onTopOfChunkCenter(context, Heightmap.Types.WORLD_SURFACE_WG, builder -> {
            // 计算起始 Y 坐标：查询表面高度，然后减去固定偏移（46格）
            BlockPos centerPos = context.chunkPos().getWorldPosition();
            int surfaceY = context.chunkGenerator().getBaseHeight(
                    centerPos.getX(), centerPos.getZ(),
                    Heightmap.Types.WORLD_SURFACE_WG,
                    context.heightAccessor(),
                    context.randomState()
            );
            int offset = 46;
            int targetY = surfaceY - offset;
            // 确保不超出世界最小高度
            targetY = Math.max(targetY, context.heightAccessor().getMinBuildHeight() + 1);
            BlockPos origin = new BlockPos(centerPos.getX(), targetY, centerPos.getZ());
            // Only one piece is added, so the dungeon itself comes from that piece's postProcess.
            builder.addPiece(new DungeonPiece(origin, routineConfig));
        });
    }

    @Override
    public @NotNull StructureType<?> type() {
        return RemainsCaveMod.DUNGEON_STRUCTURE_TYPE.get();
    }
}
