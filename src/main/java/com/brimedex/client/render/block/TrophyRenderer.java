/*
 * Renders trophy block entities through GeckoLib with a TrophyModel and an alpha-tested render
 * type. Placement comes from block state. Floor trophies (facing UP) turn in 22.5-degree steps
 * taken from ROTATION. Wall trophies turn to match their horizontal facing, and preRender then
 * pushes them out along that facing and raises them a quarter block. rotateBlock reads the block
 * state from the current animatable, not from a passed-in entity.
 */
package com.brimedex.client.render.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.brimedex.block.TrophyBlock;
import com.brimedex.block.entity.TrophyBlockEntity;
import com.brimedex.client.model.TrophyModel;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class TrophyRenderer extends GeoBlockRenderer<TrophyBlockEntity> {

    public TrophyRenderer(BlockEntityRendererProvider.Context context) {
        // The model passed to GeckoLib supplies the geometry and textures used for every trophy.
        super(new TrophyModel());
    }

    /**
     * entityCutout keeps pixels either opaque or discarded, so the texture's transparent areas
     * show through without blending.
     */
    @Override
    public RenderType getRenderType(TrophyBlockEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        // Use cutout rendering for transparency
        return RenderType.entityCutout(texture);
    }

    /**
     * Adds nothing to the GeckoLib render and passes all arguments through unchanged.
     */
    @Override
    public void render(@NotNull TrophyBlockEntity blockEntity, float partialTick, @NotNull PoseStack poseStack,
                       @NotNull MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Render using GeckoLib directly
        super.render(blockEntity, partialTick, poseStack, bufferSource, packedLight, packedOverlay);
    }

    /**
     * Override rotation to handle different rotations for wall vs floor placement.
     */
    protected void rotateBlock(Direction facing, PoseStack poseStack) {
        // Get block state to check variant
        TrophyBlockEntity blockEntity = this.getAnimatable();
        BlockState state = blockEntity.getBlockState();
        // Read before the facing test, so a state lacking ROTATION would fail even for wall
        // trophies.
        int rotation = state.getValue(TrophyBlock.ROTATION);

        // A facing of DOWN matches neither branch and receives no rotation; for example, a
        // ROTATION value of 4 gives 4 × 22.5 = 90 degrees.
        if (facing == Direction.UP) {
            // Floor Trophy: Rotate around Y axis in 22.5 degree steps
            poseStack.mulPose(Axis.YP.rotationDegrees(rotation * 22.5f));
        } else if (facing.getAxis().isHorizontal()) {
            // Wall Trophy: Rotate to face the correct direction
            float yRot = switch (facing) {
                // The default arm cannot be reached, because the enclosing test already limits
                // facing to the four horizontal directions.
                case NORTH -> 180;
                case SOUTH -> 0;
                case WEST -> 270;
                case EAST -> 90;
                default -> 0;
            };
             poseStack.mulPose(Axis.YP.rotationDegrees(yRot));
        }
    }

    @Override
    public void preRender(PoseStack poseStack, TrophyBlockEntity animatable, BakedGeoModel model, MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, int colour) {
        // Runs super first, so the translations below are applied on top of whatever pose the base
        // setup leaves.
        super.preRender(poseStack, animatable, model, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, colour);
        
        BlockState state = animatable.getBlockState();
        Direction facing = state.getValue(TrophyBlock.FACING);
        
        // Floor and ceiling facings skip the offset and keep the base placement.
        if (facing.getAxis().isHorizontal()) {
            // Wall Trophy Translation
            // push it out relative to facing
            float offset = 0.2875f;
            
            // Each case moves the model toward the side its facing names; for example, NORTH
            // shifts it by -0.2875 along z.
            switch (facing) {
                case NORTH -> poseStack.translate(0, 0, -offset);
                case SOUTH -> poseStack.translate(0, 0, offset);
                case WEST  -> poseStack.translate(-offset, 0, 0);
                case EAST  -> poseStack.translate(offset, 0, 0);
                default -> {}
            }
            // Raise wall trophies slightly
            poseStack.translate(0, 0.25, 0);
        }
    }
}
