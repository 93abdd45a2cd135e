/*
 * Draws the bone stately piece as a held, dropped or framed item through GeckoLib with
 * BoneStatelyModel. renderByItem skips the head context. Otherwise it brackets a per-context
 * scale, turn and shift, and the base draw, with one push/pop pair, so the caller's pose is
 * untouched afterwards.
 */
package com.brimedex.item.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.brimedex.item.custom.BoneStatelyItem;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class BoneStatelyItemRenderer extends GeoItemRenderer<BoneStatelyItem> {
    public BoneStatelyItemRenderer() {
        super(new BoneStatelyModel());
    }

    /**
     * Returning before pushPose avoids an unmatched push. Contexts without a case, GUI among them,
     * are drawn with no adjustment.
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
                // Scaling first halves the later shift: 0.5, -1.5, 0.25 becomes 0.25, -0.75, 0.125
                // in the caller's units. The left and right hands use identical values.
                poseStack.scale(0.5f, 0.5f, 0.5f);
                poseStack.mulPose(Axis.YP.rotationDegrees(0));
                poseStack.translate(0.5, -1.5, 0.25);
                break;
            case FIRST_PERSON_RIGHT_HAND:
                poseStack.mulPose(Axis.YP.rotationDegrees(180));
                // After the half turn about Y, X and Z are negated, so the -1.875 X shift moves
                // 1.875 along the caller's positive X; the left hand uses -0.125 instead.
                poseStack.translate(-1.875, -1.875, 0);
                break;
            case FIRST_PERSON_LEFT_HAND:
                poseStack.mulPose(Axis.YP.rotationDegrees(180));
                poseStack.translate(-0.125, -1.875, -0);
                break;
            case THIRD_PERSON_LEFT_HAND:
                poseStack.scale(0.5f, 0.5f, 0.5f);
                poseStack.mulPose(Axis.YP.rotationDegrees(0));
                poseStack.translate(0.5, -1.5, 0.25);
                break;
            case GROUND:
                poseStack.mulPose(Axis.ZP.rotationDegrees(0));
                poseStack.translate(0, -1.5, 0);
                break;
            case FIXED:
                poseStack.mulPose(Axis.ZP.rotationDegrees(0));
                poseStack.mulPose(Axis.YP.rotationDegrees(0));
                poseStack.translate(0, -1.875, 0);
                break;
            default:
                break;
        }

        super.renderByItem(stack, transformType, poseStack, bufferSource, packedLight, packedOverlay);

        poseStack.popPose();
    }
}
