/*
 * Renders the bone hatchet item through GeckoLib with BoneHatchetModel, first adjusting the pose
 * for four display contexts: either hand in first person, lying on the ground, and fixed in an
 * item frame. Each adjustment is a rotation and then a translation, made inside a push and pop
 * around the GeckoLib call.
 */
package com.brimedex.entity.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.brimedex.item.custom.BoneHatchetItem;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class BoneHatchetRenderer extends GeoItemRenderer<BoneHatchetItem> {
    public BoneHatchetRenderer() {
        super(new BoneHatchetModel());
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext transformType, PoseStack poseStack,
                             MultiBufferSource bufferSource, int light, int overlay) {
        // Contexts not matched below, such as GUI and third person, get no extra transform; the
        // pop after rendering discards these tweaks.
        poseStack.pushPose();

        // Handle first person viewing
        if (transformType == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND) {
            // Slight tilt
            poseStack.mulPose(Axis.ZP.rotationDegrees(-8));
            poseStack.mulPose(Axis.YP.rotationDegrees(8));

            poseStack.translate(-0.05, 0.4, 0.0);
        }
        else if (transformType == ItemDisplayContext.FIRST_PERSON_LEFT_HAND) {
            // Slight tilt
            poseStack.mulPose(Axis.ZP.rotationDegrees(8));
            poseStack.mulPose(Axis.YP.rotationDegrees(-8));

            // The left hand's tilt signs mirror the right hand's, but its offset is tuned
            // separately (0.1, 0.28, -0.10 against -0.05, 0.4, 0.0) rather than negated.
            poseStack.translate(0.1, 0.28, -0.10);
        }
        else if (transformType == ItemDisplayContext.GROUND) {
            poseStack.mulPose(Axis.XP.rotationDegrees(45));
            poseStack.translate(0, 0.5, -0.5);
        }
        else if (transformType == ItemDisplayContext.FIXED) {
            poseStack.mulPose(Axis.YP.rotationDegrees(90));
            poseStack.mulPose(Axis.ZP.rotationDegrees(180));
            poseStack.mulPose(Axis.XP.rotationDegrees(-135));
            poseStack.translate(0, -0.45, -1.2);
        }

        super.renderByItem(stack, transformType, poseStack, bufferSource, light, overlay);
        poseStack.popPose();
    }
}
