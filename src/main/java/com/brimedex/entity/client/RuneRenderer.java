/*
 * Renders the rune projectile with GeckoLib's defaulted entity model, which derives geometry,
 * texture and animation paths from the single "brimedex:rune" identifier; no transform is added
 * beyond GeckoLib's default entity rendering.
 */
package com.brimedex.entity.client;

import com.brimedex.entity.projectile.RuneEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class RuneRenderer extends GeoEntityRenderer<RuneEntity> {
    public RuneRenderer(EntityRendererProvider.Context renderManager) {
        // IMPORTANT: Ensure this matches the name of your .geo.json file in resources
        super(renderManager, new DefaultedEntityGeoModel<>(ResourceLocation.fromNamespaceAndPath("brimedex", "rune")));
    }
}
