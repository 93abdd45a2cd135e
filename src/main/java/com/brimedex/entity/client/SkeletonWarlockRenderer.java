/*
 * Renders the skeleton warlock with GeckoLib's defaulted entity model; its geometry, texture and
 * animation files are all located from the one "brimedex:skeleton_warlock" name, with no added
 * transform.
 */
package com.brimedex.entity.client;

import com.brimedex.entity.SkeletonWarlockEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class SkeletonWarlockRenderer extends GeoEntityRenderer<SkeletonWarlockEntity> {
    public SkeletonWarlockRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new DefaultedEntityGeoModel<>(ResourceLocation.fromNamespaceAndPath("brimedex", "skeleton_warlock")));
    }
}
