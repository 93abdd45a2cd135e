package com.brimedex.dungeon;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;

/**
 * 单个实体放置数据。
 *
 * @param pos 实体所在方块位置
 * @param nbt 实体数据（包含 id）
 */
public record EntityPlacement(BlockPos pos, CompoundTag nbt) {
    /**
     * 按 NBT 中的 id 创建实体，放在方块位置的中心并加入世界。
     */
    public void spawn(ServerLevel level) {
        // An unknown or missing id yields empty, and nothing spawns, with no error.
        EntityType.create(nbt, level).ifPresent(entity -> {
            // Centred on the block horizontally, with the feet at the block's bottom.
            entity.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
            level.addFreshEntity(entity);
        });
    }
}
