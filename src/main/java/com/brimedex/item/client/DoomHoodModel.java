/*
 * Gives GeckoLib the doom hood's geometry, texture and animation locations. Every getter returns a
 * fixed constant and ignores its argument, so all hoods share one set of assets.
 */
package com.brimedex.item.client;

import com.brimedex.item.custom.DoomHoodItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class DoomHoodModel extends GeoModel<DoomHoodItem> {
    /**
     * Assets under the brimedex namespace; paths must match the files.
     */
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath("brimedex", "geo/item/doom_hood.geo.json");
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("brimedex", "textures/item/doom_hood.png");
    private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath("brimedex", "animations/item/doom_hood.animation.json");

    /**
     * Both DoomHoodRenderer and DoomHoodItemRenderer build a DoomHoodModel, so this location
     * serves worn and held views alike.
     */
    @Override
    public ResourceLocation getModelResource(DoomHoodItem animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(DoomHoodItem animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(DoomHoodItem animatable) {
        return ANIMATION;
    }
}
