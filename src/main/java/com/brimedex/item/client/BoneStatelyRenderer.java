/*
 * Draws the worn bone stately piece through GeckoLib with BoneStatelyModel.
 */
package com.brimedex.item.client;

import com.brimedex.item.custom.BoneStatelyItem;

import javax.annotation.Nullable;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class BoneStatelyRenderer extends GeoArmorRenderer<BoneStatelyItem> {
    public BoneStatelyRenderer() {
        super(new BoneStatelyModel());
    }

    /**
     * Finds the model bone named head, giving null when the model lacks it.
     */
    @Nullable
    public GeoBone getHeadBone(GeoModel<BoneStatelyItem> model) {
        return model.getBone("head").orElse(null);
    }
}
