/*
 * Renders the skeleton archer with GeckoLib's defaulted entity model, so its geometry, texture and
 * animation files are all found from the one "brimedex:skeleton_archer" name rather than listed
 * separately.
 */
package com.brimedex.entity.client;

import com.brimedex.entity.SkeletonArcherEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class SkeletonArcherRenderer extends GeoEntityRenderer<SkeletonArcherEntity> {
    public SkeletonArcherRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new DefaultedEntityGeoModel<>(ResourceLocation.fromNamespaceAndPath("brimedex", "skeleton_archer")));
    }
}
