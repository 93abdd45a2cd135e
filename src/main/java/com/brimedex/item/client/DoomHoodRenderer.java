/*
 * Draws the worn doom hood through GeckoLib, mapping the head, body and arm bones by name and
 * keeping the body and arms visible in the head slot.
 */
package com.brimedex.item.client;

import com.brimedex.item.custom.DoomHoodItem;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EquipmentSlot;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class DoomHoodRenderer extends GeoArmorRenderer<DoomHoodItem> {
    public DoomHoodRenderer() {
        super(new DoomHoodModel());
    }

    /**
     * Each of these getters returns the model bone of the given name, or null if the model lacks
     * it.
     */
    @Nullable
    public GeoBone getHeadBone(GeoModel<DoomHoodItem> model) { return model.getBone("head").orElse(null); }

    @Nullable
    public GeoBone getBodyBone(GeoModel<DoomHoodItem> model) { return model.getBone("body").orElse(null); }

    @Nullable
    public GeoBone getRightArmBone(GeoModel<DoomHoodItem> model) { return model.getBone("rightArm").orElse(null); }

    @Nullable
    public GeoBone getLeftArmBone(GeoModel<DoomHoodItem> model) { return model.getBone("leftArm").orElse(null); }

    @Override
    protected void applyBoneVisibilityBySlot(EquipmentSlot currentSlot) {
        super.applyBoneVisibilityBySlot(currentSlot);

        // Runs after the base visibility pass so it can override it: in the head slot, once body
        // is found, the body and both arms are unhidden.
        if (currentSlot == EquipmentSlot.HEAD && body != null) {
            body.setHidden(false);
            rightArm.setHidden(false);
            leftArm.setHidden(false);
        }
    }
}
