/*
 * Places a prepared PlacementData into a ServerLevel over several calls rather than all at once.
 * Each placeNextBatch call sets up to 16 blocks, resuming at blockIndex, and restores saved block
 * entity data. On the call that places the last block, it also spawns every entity.
 */
package com.brimedex.dungeon;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 批量放置器，用于分帧放置方块和实体。
 */
public class BatchPlacer {
    private static final Logger LOGGER = LogManager.getLogger(BatchPlacer.class);
    private final ServerLevel level;
    private final PlacementData data;
    /**
     * Only moves forward, so one placer instance places its data a single time.
     */
    private int blockIndex = 0;
    private int entityIndex = 0;

    public BatchPlacer(ServerLevel level, PlacementData data) {
        this.level = level;
        this.data = data;
    }

    /**
     * 放置下一批方块/实体（每次调用放置一批）。
     *
     * @return 如果还有剩余，返回 true；如果完成，返回 false
     */
    public boolean placeNextBatch() {
        // 放置方块
        List<BlockPlacement> blocks = data.blocks();
        int batchSize = 16; // 每帧放置的方块数量
        // With 40 blocks, successive calls place 0–15, 16–31 and 32–39. The third call finishes
        // the blocks, spawns the entities and returns false.
        int blockEnd = Math.min(blockIndex + batchSize, blocks.size());
        for (int i = blockIndex; i < blockEnd; i++) {
            BlockPlacement bp = blocks.get(i);
            // UPDATE_ALL makes setBlock notify neighbours and send the change to clients.
            level.setBlock(bp.pos(), bp.state(), Block.UPDATE_ALL);
            if (bp.nbt() != null) {
                // The block entity is read after setBlock because the new state creates it. If
                // that state has none, the saved data is skipped.
                BlockEntity be = level.getBlockEntity(bp.pos());
                if (be != null) {
                    // 恢复 block entity 数据
                    be.loadWithComponents(bp.nbt(), level.registryAccess());
                }
            }
        }
        blockIndex = blockEnd;

        // 方块放置完成后放置实体
        if (blockIndex >= blocks.size() && entityIndex < data.entities().size()) {
            // 一次性放置所有实体
            for (EntityPlacement ep : data.entities()) {
                ep.spawn(level);
            }
            entityIndex = data.entities().size();
            return false; // 完成
        }
        return blockIndex < blocks.size();
    }
}
