/*
 * Points the tomb quiver's GeckoLib model at fixed brimedex geometry, texture and animation files,
 * returning the same three locations whatever TombQuiverItem is passed.
 */
package com.brimedex.item.client;

import com.brimedex.item.custom.TombQuiverItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class TombQuiverModel extends GeoModel<TombQuiverItem> {
    /**
     * Built once; fromNamespaceAndPath joins the two parts with a colon, so MODEL names
     * brimedex:geo/item/tomb_quiver.geo.json.
     */
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath("brimedex", "geo/item/tomb_quiver.geo.json");
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("brimedex", "textures/item/tomb_quiver.png");
    private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath("brimedex", "animations/item/tomb_quiver.animation.json");

    @Override
    public ResourceLocation getModelResource(TombQuiverItem animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(TombQuiverItem animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(TombQuiverItem animatable) {
        return ANIMATION;
    }
}
