/*
 * Renders the skeleton king with GeckoLib's defaulted entity model, which locates geometry,
 * texture and animation files from the single "brimedex:skeleton_king" name, adding no transform
 * of its own.
 */
package com.brimedex.entity.client;

import com.brimedex.entity.SkeletonKingEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class SkeletonKingRenderer extends GeoEntityRenderer<SkeletonKingEntity> {
    public SkeletonKingRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new DefaultedEntityGeoModel<>(ResourceLocation.fromNamespaceAndPath("brimedex", "skeleton_king")));
    }
}
