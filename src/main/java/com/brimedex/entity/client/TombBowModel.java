/*
 * Supplies the tomb bow item's GeckoLib geometry, texture and animation locations. Each getter
 * returns its fixed constant whatever item instance is passed, so every bow stack draws the same
 * assets and animation set.
 */
package com.brimedex.entity.client;

import com.brimedex.item.custom.TombBowItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class TombBowModel extends GeoModel<TombBowItem> {
    /**
     * Paths are relative to the brimedex asset root and must match the resource file names.
     */
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath("brimedex", "geo/item/tomb_bow.geo.json");
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("brimedex", "textures/item/tomb_bow.png");
    private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath("brimedex", "animations/item/tomb_bow.animation.json");

    /**
     * Per-stack differences, such as the arrow shown while drawing, come from TombBowRenderer, not
     * from this model.
     */
    @Override
    public ResourceLocation getModelResource(TombBowItem animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(TombBowItem animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(TombBowItem animatable) {
        return ANIMATION;
    }
}
