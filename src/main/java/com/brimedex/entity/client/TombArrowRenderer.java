package com.brimedex.entity.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.brimedex.entity.projectile.CustomArrowEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Orients the arrow model along its velocity and adds a decaying wobble while it is stuck in a
 * block.
 */
public class TombArrowRenderer extends GeoEntityRenderer<CustomArrowEntity> {

    public TombArrowRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new DefaultedEntityGeoModel<>(ResourceLocation.fromNamespaceAndPath("brimedex", "tomb_arrow")));
    }

    @Override
    public void render(CustomArrowEntity entity, float entityYaw, float partialTick, PoseStack poseStack, @NotNull MultiBufferSource bufferSource, int packedLight) {
        poseStack.pushPose();

        // 1. GET MOTION & ROTATE
        // We use Delta Movement to know exactly where the arrow is flying.
        Vec3 motion = entity.getDeltaMovement();

        // Safety check: If arrow is stopped, keep last known rotation
        float yRot;
        float xRot;

        // The threshold avoids atan2 on a near-zero vector, whose angle would flicker from frame
        // to frame; 0.0001 is a speed of 0.01 blocks per tick.
        if (motion.lengthSqr() > 0.0001) {
            // Calculate Yaw (Y-Axis) and Pitch (X-Axis) from velocity vector
            yRot = (float) (Math.atan2(motion.z, motion.x) * 180.0 / Math.PI) - 90.0f;
            // Pitch comes from vertical speed over horizontal speed; motion (1, 1, 0) gives 45
            // degrees.
            xRot = (float) (Math.atan2(motion.y, motion.horizontalDistance()) * 180.0 / Math.PI);
        } else {
            // Fallback to the entity's own rotation if stopped
            yRot = entity.getYRot();
            xRot = entity.getXRot();
        }


        // Yaw goes before pitch so the pitch tilts about the arrow's own side axis after it faces
        // its heading.
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0f - yRot));
        poseStack.mulPose(Axis.XP.rotationDegrees(xRot));

        // 2. SHAKE WHEN STUCK IN GROUND
        if (entity.isInGround() && entity.getShakeTime() > 0) {


            // Shake time is capped at 10, so the peak swing is 7.5 degrees; shake time 4 gives 3
            // degrees.
            float shakeIntensity = Math.min(entity.getShakeTime(), 10) * 0.75f;
            // Add partialTick to match the physics frame
            float wobble = (entity.tickCount + partialTick) * 2.0f;

            float jiggleZ = shakeIntensity * Mth.sin(wobble); // Side-to-side (Left/Right)
            // The forward swing uses 30% of the amplitude and a 1.3x frequency, so it drifts out
            // of phase with the sideways swing.
            float jiggleX = (shakeIntensity * 0.3f) * Mth.cos(wobble * 1.3f); // Forward/Backward

            poseStack.mulPose(Axis.YP.rotationDegrees(jiggleZ)); // Shake Left/Right
            poseStack.mulPose(Axis.XP.rotationDegrees(jiggleX)); // Shake Front/Back
        }

        // 3. RENDER MODEL
        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);

        poseStack.popPose();
    }
}
