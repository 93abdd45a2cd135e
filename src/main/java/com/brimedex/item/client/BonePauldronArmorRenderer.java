/*
 * Draws the worn bone pauldron so only its left-arm part shows. Every bone getter except the
 * left-arm one returns null, and the visibility step hides all bones before unhiding the left arm.
 */
package com.brimedex.item.client;

import com.brimedex.item.custom.BonePauldronItem;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EquipmentSlot;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class BonePauldronArmorRenderer extends GeoArmorRenderer<BonePauldronItem> {
    public BonePauldronArmorRenderer() {
        super(new BonePauldronModel());
    }

    @Nullable
    public GeoBone getHeadBone(GeoModel<BonePauldronItem> model) { return null;}

    @Nullable
    public GeoBone getBodyBone(GeoModel<BonePauldronItem> model) { return null;}

    @Nullable
    public GeoBone getRightArmBone(GeoModel<BonePauldronItem> model) { return null;}

    /**
     * The only bone lookup that consults the model: it finds the bone named leftArm and gives null
     * if that bone is absent.
     */
    @Nullable
    public GeoBone getLeftArmBone(GeoModel<BonePauldronItem> model) { return model.getBone("leftArm").orElse(null); }

    @Nullable
    public GeoBone getRightLegBone(GeoModel<BonePauldronItem> model) { return null;}

    @Nullable
    public GeoBone getLeftLegBone(GeoModel<BonePauldronItem> model) { return null;}

    @Nullable
    public GeoBone getRightBootBone(GeoModel<BonePauldronItem> model) { return null;}

    @Nullable
    public GeoBone getLeftBootBone(GeoModel<BonePauldronItem> model) { return null;}

    /**
     * Ignores the slot it is given: every bone is hidden first, then the left arm is shown again
     * if it exists, so the same single bone is visible in any slot.
     */
    @Override
    protected void applyBoneVisibilityBySlot(EquipmentSlot currentSlot) {
        setAllBonesVisible(false);

        if (leftArm != null) { leftArm.setHidden(false); };
    }
}
