/*
 * Points GeckoLib at the bone helmet's geometry, texture and animation files. Each getter ignores
 * its argument and returns the same fixed location, so every helmet instance shares one set of
 * assets.
 */
package com.brimedex.item.client;

import com.brimedex.item.custom.BoneHelmetItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class BoneHelmetModel extends GeoModel<BoneHelmetItem> {
    /**
     * Paths resolve under the brimedex namespace, so the asset files must sit at exactly these
     * locations.
     */
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath("brimedex", "geo/item/bone_helmet.geo.json");
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("brimedex", "textures/item/bone_helmet.png");
    private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath("brimedex", "animations/item/bone_helmet.animation.json");

    /**
     * Returns the shared MODEL location whatever instance is passed, so per-item variants cannot
     * pick different geometry here.
     */
    @Override
    public ResourceLocation getModelResource(BoneHelmetItem animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(BoneHelmetItem animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(BoneHelmetItem animatable) {
        return ANIMATION;
    }
}
