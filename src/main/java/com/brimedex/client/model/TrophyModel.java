/*
 * Tells GeckoLib which geometry and texture to use for a trophy block entity. It picks them from
 * the block in the entity's current block state, compared by identity against the four trophy
 * blocks in ModBlocks. The paths are the same ones the item model uses, so placed and held
 * trophies share files.
 */
package com.brimedex.client.model;

import com.brimedex.block.ModBlocks;
import com.brimedex.block.entity.TrophyBlockEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

import software.bernie.geckolib.model.GeoModel;

public class TrophyModel extends GeoModel<TrophyBlockEntity> {
    @Override
    public ResourceLocation getModelResource(TrophyBlockEntity animatable) {
        // The choice depends on the block in the block entity's state, not on any data stored in
        // the entity.
        Block block = animatable.getBlockState().getBlock();
        // The variable starts as null, so a block that matches none of the branches returns null.
        ResourceLocation modelPath = null;
        if (block == ModBlocks.SKELETON_ARCHER_TROPHY.get()) {
            modelPath = ResourceLocation.fromNamespaceAndPath("brimedex", "geo/block/skeleton_archer_trophy.geo.json");
        } else if (block == ModBlocks.SKELETON_KING_TROPHY.get()) {
            modelPath = ResourceLocation.fromNamespaceAndPath("brimedex", "geo/block/skeleton_king_trophy.geo.json");
        } else if (block == ModBlocks.SKELETON_WARLOCK_TROPHY.get()) {
            modelPath = ResourceLocation.fromNamespaceAndPath("brimedex", "geo/block/skeleton_warlock_trophy.geo.json");
        } else if (block == ModBlocks.SKELETON_WARRIOR_TROPHY.get()) {
            modelPath = ResourceLocation.fromNamespaceAndPath("brimedex", "geo/block/skeleton_warrior_trophy.geo.json");
        }
        return modelPath;
    }

    @Override
    public ResourceLocation getTextureResource(TrophyBlockEntity animatable) {
        Block block = animatable.getBlockState().getBlock();
        ResourceLocation texturePath = null;
        // Each trophy reuses the texture of its matching skeleton entity.
        if (block == ModBlocks.SKELETON_ARCHER_TROPHY.get()) {
            texturePath = ResourceLocation.fromNamespaceAndPath("brimedex", "textures/entity/skeleton_archer.png");
        } else if (block == ModBlocks.SKELETON_KING_TROPHY.get()) {
            texturePath = ResourceLocation.fromNamespaceAndPath("brimedex", "textures/entity/skeleton_king.png");
        } else if (block == ModBlocks.SKELETON_WARLOCK_TROPHY.get()) {
            texturePath = ResourceLocation.fromNamespaceAndPath("brimedex", "textures/entity/skeleton_warlock.png");
        } else if (block == ModBlocks.SKELETON_WARRIOR_TROPHY.get()) {
            texturePath = ResourceLocation.fromNamespaceAndPath("brimedex", "textures/entity/skeleton_warrior.png");
        }
        return texturePath;
    }

    @Override
    public ResourceLocation getAnimationResource(TrophyBlockEntity animatable) {
        // No animation file is given, so trophy blocks stay static.
        return null;
    }
}
