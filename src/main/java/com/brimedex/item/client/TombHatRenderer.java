/*
 * Draws the worn tomb hat through GeckoLib with TombHatModel.
 */
package com.brimedex.item.client;

import com.brimedex.item.custom.TombHatItem;

import javax.annotation.Nullable;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class TombHatRenderer extends GeoArmorRenderer<TombHatItem> {
    public TombHatRenderer() {
        super(new TombHatModel());
    }

    /**
     * Looks up the model bone named head and returns null when no such bone exists.
     */
    @Nullable
    public GeoBone getHeadBone(GeoModel<TombHatItem> model) {
        return model.getBone("head").orElse(null);
    }
}
