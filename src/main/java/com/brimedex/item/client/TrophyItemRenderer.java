/*
 * Draws the trophy through GeckoLib after shifting its pose for the display context, so it sits
 * right in hands, in the GUI and in item frames; other contexts keep the untouched pose.
 */
package com.brimedex.item.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.brimedex.client.model.TrophyItemModel;
import com.brimedex.item.custom.TrophyItem;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class TrophyItemRenderer extends GeoItemRenderer<TrophyItem> {
    public TrophyItemRenderer() {
        super(new TrophyItemModel());
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext transformType,
                             PoseStack poseStack, MultiBufferSource bufferSource,
                             int packedLight, int packedOverlay) {

        // The push here and the pop after rendering bracket every transform below, so none of them
        // leak into later drawing on the same pose stack.
        poseStack.pushPose();

        // Положення моделі залежно від контексту відображення
        switch (transformType) {
            case THIRD_PERSON_RIGHT_HAND, THIRD_PERSON_LEFT_HAND -> {
                // Rotation comes before translation in each case, so the offsets move along the
                // already rotated axes.
                poseStack.mulPose(Axis.XP.rotationDegrees(90));
                poseStack.translate(0.0, -0.15, -1.175);
            }
            case FIRST_PERSON_RIGHT_HAND -> {
                poseStack.mulPose(Axis.YP.rotationDegrees(180));
                poseStack.translate(-1.375, -0.2, -0.5);
            }
            case FIRST_PERSON_LEFT_HAND -> {
                poseStack.mulPose(Axis.YP.rotationDegrees(180));
                // The first-person X offsets of -1.375 and -0.625 sit 0.375 either side of -1.0,
                // mirroring the model between the two hands.
                poseStack.translate(-0.625, -0.2, -0.5);
            }
            case GROUND -> {
                poseStack.translate(0f, 0f, 0f);
            }
            case GUI -> {
                poseStack.mulPose(Axis.YP.rotationDegrees(202.5F));
                poseStack.mulPose(Axis.ZP.rotationDegrees(-22.5F));
                poseStack.translate(-1.75, -1.0, 0.0);
                // Scaling after translating keeps the shift in unscaled units while the model
                // itself draws 1.5 times larger.
                poseStack.scale(1.5F, 1.5F, 1.5F);
            }
            case FIXED -> {
                poseStack.translate(-0.25, -0.625, -0.5);
                poseStack.scale(1.5F, 1.5F, 1.5F);
            }
            default -> {}
        }


        super.renderByItem(stack, transformType, poseStack, bufferSource, packedLight, packedOverlay);

        poseStack.popPose();
    }


}
