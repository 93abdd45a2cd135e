/*
 * Points GeckoLib at the bone pauldron's geometry, texture and animation files. The getters ignore
 * the item passed in and return fixed locations, so all pauldrons share these assets.
 */
package com.brimedex.item.client;

import com.brimedex.item.custom.BonePauldronItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class BonePauldronModel extends GeoModel<BonePauldronItem> {
    /**
     * Asset paths under the brimedex namespace; a renamed file must be renamed here as well.
     */
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath("brimedex", "geo/item/bone_pauldron.geo.json");
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("brimedex", "textures/item/bone_pauldron.png");
    private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath("brimedex", "animations/item/bone_pauldron.animation.json");

    /**
     * Both the armor renderer and the held-item renderer build a BonePauldronModel, so this
     * location feeds both views.
     */
    @Override
    public ResourceLocation getModelResource(BonePauldronItem animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(BonePauldronItem animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(BonePauldronItem animatable) {
        return ANIMATION;
    }
}
