/*
 * Draws one standalone aura model, fetched once from the model manager in the constructor, above
 * each emblem block. When the block state's ACTIVE flag is set, the model bobs on a sine wave and
 * spins about the vertical axis, both driven by the level's game time plus the partial tick.
 * Otherwise it stays still, half a block lower. Every transform sits between a push and a pop, so
 * nothing carries into later draws.
 */
package com.brimedex.client.render.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.brimedex.block.EmblemBlock;
import com.brimedex.block.entity.EmblemBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class EmblemRenderer implements BlockEntityRenderer<EmblemBlockEntity> {

    private static final float ITEM_HEIGHT = 1.5f;
    private static final float FLOAT_AMPLITUDE = 0.05f;
    private static final float ROTATION_SPEED = 5f;
    private static final float AURA_SCALE = 1.5f;

    /**
     * Looked up once per renderer instance; render checks it for null before use.
     */
    private BakedModel auraModel;

    public EmblemRenderer(BlockEntityRendererProvider.Context context) {
         ModelManager modelManager = Minecraft.getInstance().getModelManager();
         ResourceLocation loc = ResourceLocation.parse("brimedex:block/kings_aura");
         this.auraModel = modelManager.getModel(ModelResourceLocation.standalone(loc));
    }

    @Override
    public void render(EmblemBlockEntity emblem, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Returning before pushPose keeps the pose stack balanced when there is no model to draw.
        if (auraModel == null) return;

        BlockState state = emblem.getBlockState();
        boolean active = state.getValue(EmblemBlock.ACTIVE);

        poseStack.pushPose();

        // Center pivot
        poseStack.translate(0.5, ITEM_HEIGHT, 0.5);

        // Animation only when ACTIVE
        long gameTime = emblem.getLevel() != null ? emblem.getLevel().getGameTime() : 0;
        
        // For example, at game time 20 with partial tick 0, sin(2.0) is about 0.909, giving a lift
        // of about 0.045 blocks and a spin of 100 degrees; the angle keeps growing, but only its
        // value modulo 360 affects the result.
        if (active) {
            // Float
            float floatOffset = (float) Math.sin((gameTime + partialTick) * 0.1) * FLOAT_AMPLITUDE;
            poseStack.translate(0, floatOffset, 0);

            // Rotate
            float rotation = (gameTime + partialTick) * ROTATION_SPEED;
            poseStack.mulPose(Axis.YP.rotationDegrees(rotation));
        } else {
             // Drop down if inactive
             poseStack.translate(0, -0.5, 0);
        }

        // Scale aura
        poseStack.scale(AURA_SCALE, AURA_SCALE, AURA_SCALE);

        // Render Model
        BlockRenderDispatcher blockRenderer = Minecraft.getInstance().getBlockRenderer();
        // Cutout discards fully transparent texels instead of blending them.
        VertexConsumer vc = bufferSource.getBuffer(RenderType.cutout());

        // The last pose entry carries the combined translate, rotate and scale; no block state is
        // passed, and a tint of 1, 1, 1 leaves the texture colours unchanged.
        blockRenderer.getModelRenderer().renderModel(
            poseStack.last(),
            vc,
            null,
            auraModel,
            1.0f, 1.0f, 1.0f, // White tint
            packedLight,
            packedOverlay
        );

        // Matches the pushPose above so the aura transforms do not leak into later renders.
        poseStack.popPose();
    }
}
