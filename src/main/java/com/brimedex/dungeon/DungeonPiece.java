/*
 * Defines the structure piece that marks a dungeon's start. It keeps an absolute origin and a
 * routine config name and saves and restores both through NBT. In postProcess it resolves a
 * ServerLevel, loads the YAML routine config and queues a DungeonGenerator on the server thread,
 * seeded from the world-generation random. If no ServerLevel is found or the config fails to load,
 * generation is skipped without any message.
 */
package com.brimedex.dungeon;

import com.brimedex.RemainsCaveMod;
import com.brimedex.dungeon.config.DungeonRoutineConfig;
import com.brimedex.dungeon.config.RoutineConfigLoader;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

import org.jetbrains.annotations.NotNull;

/**
 * 地牢起始块片段，使用绝对Y坐标。
 */
public class DungeonPiece extends StructurePiece {
    private final BlockPos origin;
    private final String routineConfigName;

    public DungeonPiece(BlockPos origin, String routineConfigName) {
        // The bounding box covers only the origin block.
        super(RemainsCaveMod.DUNGEON_PIECE_TYPE.get(), 0,
                new BoundingBox(origin));
        this.origin = origin;
        this.routineConfigName = routineConfigName;
    }

    public DungeonPiece(StructurePieceSerializationContext context, CompoundTag tag) {
        super(RemainsCaveMod.DUNGEON_PIECE_TYPE.get(), tag);
        // Rebuilds a saved piece. The keys X, Y, Z and ConfigName must match the ones written by
        // addAdditionalSaveData.
        this.origin = new BlockPos(tag.getInt("X"), tag.getInt("Y"), tag.getInt("Z"));
        this.routineConfigName = tag.getString("ConfigName");
    }

    @Override
    protected void addAdditionalSaveData(@NotNull StructurePieceSerializationContext context, CompoundTag tag) {
        tag.putInt("X", origin.getX());
        tag.putInt("Y", origin.getY());
        tag.putInt("Z", origin.getZ());
        tag.putString("ConfigName", routineConfigName);
    }

    @Override
    public void postProcess(@NotNull WorldGenLevel level, @NotNull StructureManager structureManager, @NotNull ChunkGenerator chunkGenerator, @NotNull RandomSource random, @NotNull BoundingBox boundingBox, @NotNull ChunkPos chunkPos, @NotNull BlockPos blockPos) {
        // 获取 ServerLevel（如果 level 不是 ServerLevel，尝试从 ServerLevelAccessor 获取）
        ServerLevel serverLevel;
        if (level instanceof ServerLevel) {
            serverLevel = (ServerLevel) level;
        } else {
            // Otherwise the level is used as a ServerLevelAccessor, and its backing level is
            // checked instead.
            ServerLevel raw = ((ServerLevelAccessor) level).getLevel();
            if (raw instanceof ServerLevel) {
                serverLevel = raw;
            } else {
                serverLevel = null;
            }
        }
        if (serverLevel == null) {
            return; // 无法获取 ServerLevel，跳过
        }

        // 加载配置
        String path = "data/brimedex/dungeon_routine/" + routineConfigName + ".yaml";
        // For the name cube_default_routine, the path is
        // data/brimedex/dungeon_routine/cube_default_routine.yaml, which RoutineConfigLoader reads
        // from the classpath.
        DungeonRoutineConfig config;
        try {
            config = RoutineConfigLoader.load(path);
        } catch (Exception e) {
            // 配置加载失败，跳过
            return;
        }

        // 生成随机种子
        long seed = random.nextLong();
        // 交给服务器线程延迟执行地牢生成
        serverLevel.getServer().execute(() -> {
            // The seed is drawn during postProcess, so the generation that runs later on the
            // server thread still depends on the world-generation random. The lambda captures
            // serverLevel, origin, config and that seed.
            DungeonGenerator generator = new DungeonGenerator(serverLevel, origin, config, routineConfigName, seed);
            generator.generate();
        });
    }
}
