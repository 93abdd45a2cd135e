/*
 * Adds nothing to TrophyItem; its behaviour comes from the superclass and the given block.
 */
package com.brimedex.item.custom;

import net.minecraft.world.level.block.Block;

public class SkeletonKingTrophyItem extends TrophyItem {
    public SkeletonKingTrophyItem(Block block, Properties properties) {
        super(block, properties);
    }
}
