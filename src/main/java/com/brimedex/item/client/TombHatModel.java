/*
 * Gives GeckoLib the tomb hat's geometry, texture and animation locations. The getters ignore the
 * item passed in and return fixed constants, so every hat shares these assets.
 */
package com.brimedex.item.client;

import com.brimedex.item.custom.TombHatItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class TombHatModel extends GeoModel<TombHatItem> {
    /**
     * Asset paths under brimedex; renaming a file needs a change here.
     */
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath("brimedex", "geo/item/tomb_hat.geo.json");
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("brimedex", "textures/item/tomb_hat.png");
    private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath("brimedex", "animations/item/tomb_hat.animation.json");

    /**
     * Used by both TombHatRenderer and TombHatItemRenderer, which each build their own
     * TombHatModel.
     */
    @Override
    public ResourceLocation getModelResource(TombHatItem animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(TombHatItem animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(TombHatItem animatable) {
        return ANIMATION;
    }
}
