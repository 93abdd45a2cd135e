/*
 * Draws the worn bone helmet through GeckoLib with BoneHelmetModel.
 */
package com.brimedex.item.client;

import com.brimedex.item.custom.BoneHelmetItem;

import javax.annotation.Nullable;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class BoneHelmetRenderer extends GeoArmorRenderer<BoneHelmetItem> {
    public BoneHelmetRenderer() {
        super(new BoneHelmetModel());
    }

    /**
     * Looks up the model bone named head and yields null when the model has none.
     */
    @Nullable
    public GeoBone getHeadBone(GeoModel<BoneHelmetItem> model) {
        return model.getBone("head").orElse(null);
    }
}
