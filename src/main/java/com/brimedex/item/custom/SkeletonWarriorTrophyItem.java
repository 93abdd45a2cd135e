/*
 * Adds nothing to TrophyItem; its behaviour comes from the superclass and the block it is given.
 */
package com.brimedex.item.custom;

import net.minecraft.world.level.block.Block;

public class SkeletonWarriorTrophyItem extends TrophyItem {
    public SkeletonWarriorTrophyItem(Block block, Properties properties) {
        super(block, properties);
    }
}
