/*
 * Supplies GeckoLib with one fixed set of aura assets under the brimedex namespace: geometry,
 * texture and animation. Every getter ignores the animatable passed in, so all users share the
 * same three locations.
 */
package com.brimedex.client.render.effect;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

public class KingsAuraModel extends GeoModel<GeoAnimatable> {
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath("brimedex", "geo/effect/kings_aura.geo.json");
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("brimedex", "textures/effect/kings_aura.png");
    /**
     * The animation file is under animations/entity/effect, while the model and texture paths use
     * the effect folder directly.
     */
    private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath("brimedex", "animations/entity/effect/kings_aura.animation.json");

    @Override
    public ResourceLocation getModelResource(GeoAnimatable animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(GeoAnimatable animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(GeoAnimatable animatable) {
        return ANIMATION;
    }
}
