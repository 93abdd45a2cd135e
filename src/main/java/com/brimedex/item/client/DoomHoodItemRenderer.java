/*
 * Draws the doom hood as a held, dropped or framed item through GeckoLib with DoomHoodModel.
 * renderByItem leaves out the head context. Otherwise it brackets a per-context scale, turn and
 * shift, plus the base draw, in one push/pop pair so the caller's pose is restored.
 */
package com.brimedex.item.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.brimedex.item.custom.DoomHoodItem;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class DoomHoodItemRenderer extends GeoItemRenderer<DoomHoodItem> {
    public DoomHoodItemRenderer() {
        super(new DoomHoodModel());
    }

    /**
     * The head check runs before pushPose, so no push is left unmatched. GUI and other contexts
     * without a case get no adjustment.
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
                // Scale precedes the shift, so 0.5, -1.5, 0.25 moves 0.25, -0.75, 0.125 in the
                // caller's units; the zero-degree turn changes nothing.
                poseStack.scale(0.5f, 0.5f, 0.5f);
                poseStack.mulPose(Axis.YP.rotationDegrees(0));
                poseStack.translate(0.5, -1.5, 0.25);
                break;
            case FIRST_PERSON_RIGHT_HAND:
                poseStack.mulPose(Axis.YP.rotationDegrees(180));
                // The half turn about Y negates X, so -1.95 here and -0.05 for the left hand place
                // the hood 1.95 and 0.05 along the caller's positive X.
                poseStack.translate(-1.95, -1.875, 0);
                break;
            case FIRST_PERSON_LEFT_HAND:
                poseStack.mulPose(Axis.YP.rotationDegrees(180));
                poseStack.translate(-0.05, -1.875, -0);
                break;
            case THIRD_PERSON_LEFT_HAND:
                poseStack.scale(0.5f, 0.5f, 0.5f);
                poseStack.mulPose(Axis.YP.rotationDegrees(0));
                poseStack.translate(0.5, -1.5, 0.25);
                break;
            case GROUND:
                poseStack.mulPose(Axis.ZP.rotationDegrees(0));
                poseStack.translate(0, -0.25, 0);
                break;
            case FIXED:
                poseStack.mulPose(Axis.ZP.rotationDegrees(0));
                poseStack.mulPose(Axis.YP.rotationDegrees(0));
                poseStack.translate(0, -1.75, 0);
                break;
            default:
                break;
        }

        super.renderByItem(stack, transformType, poseStack, bufferSource, packedLight, packedOverlay);

        poseStack.popPose();
    }
}
