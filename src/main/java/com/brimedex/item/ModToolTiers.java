/*
 * Defines the tier shared by the mod's weapons: 2304 uses, mining speed 8, +4 damage,
 * enchantability 15, and crimson crystal as a lazily read repair ingredient.
 */
package com.brimedex.item;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.common.SimpleTier;

public class ModToolTiers {
    public static final Tier CHAOS_SKELETON = new SimpleTier(BlockTags.INCORRECT_FOR_DIAMOND_TOOL, 2304, 8.0F, 4.0F, 15, () -> Ingredient.of(new ItemLike[]{ModItems.CRIMSON_CRYSTAL.get()}));
}
