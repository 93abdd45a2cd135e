/*
 * Tells GeckoLib which geometry, texture and animation files draw the bone hatchet item. Each
 * getter ignores the item instance passed in and returns one fixed location, so every hatchet
 * stack shares the same assets.
 */
package com.brimedex.entity.client;

import com.brimedex.item.custom.BoneHatchetItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class BoneHatchetModel extends GeoModel<BoneHatchetItem> {
    /**
     * Paths are relative to the brimedex asset root; renaming a resource file means changing
     * the matching constant here.
     */
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath("brimedex", "geo/item/bone_hatchet.geo.json");
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("brimedex", "textures/item/bone_hatchet.png");
    private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath("brimedex", "animations/item/bone_hatchet.animation.json");

    /**
     * GeckoLib calls these three getters whenever it needs the assets; returning constants means
     * no ResourceLocation is built per call.
     */
    @Override
    public ResourceLocation getModelResource(BoneHatchetItem animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(BoneHatchetItem animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(BoneHatchetItem animatable) {
        return ANIMATION;
    }
}
