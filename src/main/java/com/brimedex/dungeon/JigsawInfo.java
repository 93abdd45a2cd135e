package com.brimedex.dungeon;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/**
 * JigsawBlock信息。
 *
 * @param pos 位置
 * @param facing 连接方向（jigsaw的“facing”属性）
 * @param name jigsaw名称（jigsaw_name标签）
 * @param finalState final_state标签值
 */
public record JigsawInfo(BlockPos pos, Direction facing, String name, String finalState) {
}
