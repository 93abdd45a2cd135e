/*
 * Draws the bone helmet as a held, dropped or framed item through GeckoLib, using BoneHelmetModel
 * for its assets. renderByItem drops the head context. For every other context it wraps a
 * per-context scale, turn and shift, plus the base draw, inside one push/pop pair, so the caller's
 * pose is left as it was.
 */
package com.brimedex.item.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.brimedex.item.custom.BoneHelmetItem;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class BoneHelmetItemRenderer extends GeoItemRenderer<BoneHelmetItem> {
        public BoneHelmetItemRenderer() {
        super(new BoneHelmetModel());
        }

        /**
         * The early return comes before pushPose, so skipping a context never leaves an unmatched
         * push. Any context without a case, such as GUI, is drawn with no adjustment.
         */
        @Override
        public void renderByItem(ItemStack stack, ItemDisplayContext transformType, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
            // Prevent rendering in the player's head slot
            if (transformType == ItemDisplayContext.HEAD) {
                return;
            }

            poseStack.pushPose();

            switch (transformType) {
                // The steps apply in the order scale, turn, shift, so the shift is measured in
                // halved units: 0.5, -1.625, 0.25 moves 0.25, -0.8125, 0.125 in the caller's
                // space. The zero-degree turn leaves the pose unchanged.
                case THIRD_PERSON_RIGHT_HAND:
                    poseStack.scale(0.5f, 0.5f, 0.5f);
                    poseStack.mulPose(Axis.YP.rotationDegrees(0));
                    poseStack.translate(0.5, -1.625, 0.25);
                    break;
                case FIRST_PERSON_RIGHT_HAND:
                    // The half turn about Y negates X and Z, so the -1.7 X shift moves the model
                    // 1.7 along the caller's positive X.
                    poseStack.mulPose(Axis.YP.rotationDegrees(180));
                    poseStack.translate(-1.7, -1.875, 0);
                    break;
                case FIRST_PERSON_LEFT_HAND:
                    poseStack.mulPose(Axis.YP.rotationDegrees(180));
                    poseStack.translate(-0.3, -1.875, -0);
                    break;
                case THIRD_PERSON_LEFT_HAND:
                    poseStack.scale(0.5f, 0.5f, 0.5f);
                    poseStack.mulPose(Axis.YP.rotationDegrees(0));
                    poseStack.translate(0.5, -1.625, 0.25);
                    break;
                case GROUND:
                    poseStack.mulPose(Axis.ZP.rotationDegrees(0));
                    poseStack.translate(0, -1.5, 0);
                    break;
                case FIXED:
                    poseStack.mulPose(Axis.ZP.rotationDegrees(0));
                    poseStack.mulPose(Axis.YP.rotationDegrees(0));
                    poseStack.translate(0, -1.8, 0);
                    break;
                default:
                    break;
            }

            super.renderByItem(stack, transformType, poseStack, bufferSource, packedLight, packedOverlay);

            poseStack.popPose();
        }
}
