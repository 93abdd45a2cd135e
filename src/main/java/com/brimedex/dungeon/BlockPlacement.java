package com.brimedex.dungeon;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 单个方块放置数据。
 *
 * @param pos 方块位置
 * @param state 方块状态
 * @param nbt 方块实体数据（如果有），否则为 null
 */
public record BlockPlacement(BlockPos pos, BlockState state, CompoundTag nbt) {
}
