/*
 * Draws the tomb hat as a held, dropped or framed item through GeckoLib with TombHatModel.
 * renderByItem skips the head context. Otherwise it wraps a per-context scale, turn and shift, and
 * the base draw, in a single push/pop pair, so the caller's pose is unchanged afterwards.
 */
package com.brimedex.item.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.brimedex.item.custom.TombHatItem;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class TombHatItemRenderer extends GeoItemRenderer<TombHatItem> {
    public TombHatItemRenderer() {
        super(new TombHatModel());
    }

    /**
     * Because the head check returns before pushPose, no push is left open. Contexts with no case,
     * GUI included, render unadjusted.
     */
    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext transformType, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Prevent rendering in the player's head slot
        if (transformType == ItemDisplayContext.HEAD) {
            return;
        }

        poseStack.pushPose();

        switch (transformType) {
            case THIRD_PERSON_RIGHT_HAND:
                // The shift follows the halving scale, so 0.5, -1.625, 0.25 moves 0.25, -0.8125,
                // 0.125 in the caller's units.
                poseStack.scale(0.5f, 0.5f, 0.5f);
                poseStack.mulPose(Axis.YP.rotationDegrees(0));
                poseStack.translate(0.5, -1.625, 0.25);
                break;
            case FIRST_PERSON_RIGHT_HAND:
                poseStack.mulPose(Axis.YP.rotationDegrees(180));
                // The half turn about Y negates X, so -1.75 here and the left hand's -0.25 place
                // the hat 1.75 and 0.25 along the caller's positive X, both 2.1 lower.
                poseStack.translate(-1.75, -2.1, 0);
                break;
            case FIRST_PERSON_LEFT_HAND:
                poseStack.mulPose(Axis.YP.rotationDegrees(180));
                poseStack.translate(-0.25, -2.1, -0);
                break;
            case THIRD_PERSON_LEFT_HAND:
                poseStack.scale(0.5f, 0.5f, 0.5f);
                poseStack.mulPose(Axis.YP.rotationDegrees(0));
                poseStack.translate(0.5, -1.625, 0.25);
                break;
            case GROUND:
                poseStack.mulPose(Axis.ZP.rotationDegrees(0));
                poseStack.translate(0, -2, 0);
                break;
            case FIXED:
                poseStack.mulPose(Axis.ZP.rotationDegrees(0));
                poseStack.mulPose(Axis.YP.rotationDegrees(0));
                poseStack.translate(0, -1.95, 0);
                break;
            default:
                break;
        }

        super.renderByItem(stack, transformType, poseStack, bufferSource, packedLight, packedOverlay);

        poseStack.popPose();
    }
}
