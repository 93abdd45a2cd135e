package com.brimedex.dungeon;

import java.util.List;

import net.minecraft.world.phys.AABB;

/**
 * 预加载的结构放置数据，包含所有方块放置、实体生成和jigsaw信息。
 *
 * @param blocks 方块放置列表
 * @param entities 实体生成列表
 * @param jigsaws JigsawBlock信息列表
 * @param localBounds 局部坐标下的包围盒
 */
public record PlacementData(List<BlockPlacement> blocks, List<EntityPlacement> entities, List<JigsawInfo> jigsaws, AABB localBounds) {
}
