/*
 * Supplies GeckoLib with the bone stately piece's geometry, texture and animation locations. Each
 * getter returns a fixed constant whatever item is passed, so all instances share the assets.
 */
package com.brimedex.item.client;

import com.brimedex.item.custom.BoneStatelyItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class BoneStatelyModel extends GeoModel<BoneStatelyItem> {
    /**
     * Paths under the brimedex namespace must match the asset files.
     */
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath("brimedex", "geo/item/bone_stately.geo.json");
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("brimedex", "textures/item/bone_stately.png");
    private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath("brimedex", "animations/item/bone_stately.animation.json");

    /**
     * Shared by both the armor renderer and the item renderer, since each constructs its own
     * BoneStatelyModel.
     */
    @Override
    public ResourceLocation getModelResource(BoneStatelyItem animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(BoneStatelyItem animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(BoneStatelyItem animatable) {
        return ANIMATION;
    }
}
