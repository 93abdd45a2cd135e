/*
 * Draws the bone pauldron as a held, dropped, framed or inventory item through GeckoLib.
 * renderByItem refuses the left-hand and head contexts. For the rest it applies a per-context turn
 * and shift inside a push/pop pair around the base draw.
 */
package com.brimedex.item.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.brimedex.item.custom.BonePauldronItem;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class BonePauldronRenderer extends GeoItemRenderer<BonePauldronItem> {
    public BonePauldronRenderer() { super(new BonePauldronModel()); }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext transformType, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Returning before pushPose keeps the pose stack balanced; in these three contexts nothing
        // is drawn at all.
        if (transformType == ItemDisplayContext.FIRST_PERSON_LEFT_HAND ||
                transformType == ItemDisplayContext.THIRD_PERSON_LEFT_HAND ||
                transformType == ItemDisplayContext.HEAD) {
            return;
        }

        poseStack.pushPose();

        switch (transformType) {
            case FIRST_PERSON_RIGHT_HAND:
                // 20deg = 0.349
                // 10deg = 0.174
                poseStack.mulPose(Axis.YP.rotationDegrees(90));
                // The quarter turn about Y comes first, so this shift is in the turned frame,
                // where local X lies along the caller's Z axis.
                poseStack.translate(-0.25, -1, 0.25);
                break;
            case THIRD_PERSON_RIGHT_HAND:
                poseStack.mulPose(Axis.YP.rotationDegrees(90));
                poseStack.translate(-0.5, -1.25, -0);
                break;
            case GUI:
                // GUI, GROUND and FIXED share a -45 degree roll about Z, so the piece is drawn
                // tilted. They differ in X shift, and FIXED adds a -90 degree turn about Y.
                poseStack.mulPose(Axis.ZP.rotationDegrees(-45));
                poseStack.translate(-0.1, -1.05, 0);
                break;
            case GROUND:
                poseStack.mulPose(Axis.ZP.rotationDegrees(-45));
                poseStack.translate(-0.3, -1.05, 0);
                break;
            case FIXED:
                poseStack.mulPose(Axis.ZP.rotationDegrees(-45));
                poseStack.mulPose(Axis.YP.rotationDegrees(-90));
                poseStack.translate(0.375, -1.05, -0.5);
                break;
            default:
                break;
        }

        super.renderByItem(stack, transformType, poseStack, bufferSource, packedLight, packedOverlay);

        poseStack.popPose();
    }
}
