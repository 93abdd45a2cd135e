/*
 * Renders the skeleton warrior with GeckoLib's defaulted entity model, so geometry, texture and
 * animation files are all located from the one "brimedex:skeleton_warrior" name, with no extra
 * transform.
 */
package com.brimedex.entity.client;

import com.brimedex.entity.SkeletonWarriorEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class SkeletonWarriorRenderer extends GeoEntityRenderer<SkeletonWarriorEntity> {
    public SkeletonWarriorRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new DefaultedEntityGeoModel<>(ResourceLocation.fromNamespaceAndPath("brimedex", "skeleton_warrior")));
    }
}
