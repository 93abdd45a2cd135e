package com.brimedex.client.render.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.brimedex.block.ChallengeAltarBlock;
import com.brimedex.block.entity.ChallengeAltarBlockEntity;
import com.brimedex.dungeon.tomb.ChallengeType;
import com.brimedex.item.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Renders weapon items above challenge altars.
 * Different weapon for each challenge type.
 * - ACTIVE: Weapon visible, altar closed (waiting for player)
 * - Neither: Empty (already completed or waiting for cooldown)
 * 
 * Aura Rendering:
 * - If THIS altar is the active altar (challengeActive), render aura above it.
 */
public class ChallengeAltarRenderer implements BlockEntityRenderer<ChallengeAltarBlockEntity> {
    
    /**
     * Shared with the aura so the aura floats at the same height as the weapon would.
     */
    private static final float ITEM_HEIGHT = 1.5f;           // Height above block
    private static final float FLOAT_AMPLITUDE = 0.05f;       // Subtle float
    private static final float ROTATION_SPEED = 5f;         // Degrees per tick
    private static final float ITEM_SCALE = 0.75f;            // Size of weapon
    private static final float AURA_SCALE = 2.0f;             // Size of aura

    /**
     * Can be null if the lookup fails. renderAura then draws nothing instead of failing.
     */
    private BakedModel auraModel;

    public ChallengeAltarRenderer(BlockEntityRendererProvider.Context context) {
        // Load Aura Model once
        ModelManager modelManager = Minecraft.getInstance().getModelManager();
        ResourceLocation loc = ResourceLocation.parse("brimedex:block/kings_aura");
        this.auraModel = modelManager.getModel(ModelResourceLocation.standalone(loc));
    }

    @Override
    public void render(ChallengeAltarBlockEntity altar, float partialTick,
                       PoseStack poseStack, MultiBufferSource bufferSource,
                       int packedLight, int packedOverlay) {
        
        BlockState state = altar.getBlockState();
        
        // Scenario 1: Challenge IS Active
        if (altar.isChallengeActive()) {
            // If THIS is the active altar, render aura. Otherwise nothing.
            BlockPos activePos = altar.getActiveAltarPos();
            // Only the altar whose own position matches the stored active position draws the aura.
            // Other altars that report an active challenge draw nothing, not even their weapon.
            if (activePos != null && activePos.equals(altar.getBlockPos())) {
                renderAura(altar, partialTick, poseStack, bufferSource, packedLight, packedOverlay);
            }
            // Returning here keeps the weapon hidden while any challenge is running, whatever the
            // OPEN and ACTIVE states say.
            return;
        }
        
        // Scenario 2: Challenge NOT Active (Idle)
        // If OPEN (Completed) -> Render nothing
        if (state.getValue(ChallengeAltarBlock.OPEN)) return;
        
        // If on Cooldown -> Render nothing
        if (altar.isOnCooldown()) return;
        
        // Only render if ACTIVE
        if (!state.getValue(ChallengeAltarBlock.ACTIVE)) return;
        
        // Render weapon item (Challenge Indicator)
        renderItem(altar, partialTick, poseStack, bufferSource, packedLight, packedOverlay);
    }
    

    private void renderItem(ChallengeAltarBlockEntity altar, float partialTick,
                           PoseStack poseStack, MultiBufferSource bufferSource,
                           int packedLight, int packedOverlay) {
        BlockState state = altar.getBlockState();
        ChallengeType type = state.getValue(ChallengeAltarBlock.TYPE);
        
        // NONE has no weapon, so it is rejected early, before any pose push.
        if (type == ChallengeType.NONE) return;
        
        ItemStack weapon = getItemStackForType(type);
        // Types without a mapped item fall through to EMPTY in getItemStackForType and are
        // skipped, so push and pop stay balanced.
        if (weapon.isEmpty()) return;
        
        // Every push in this method must be matched by the pop below. Both early returns come
        // before the push.
        poseStack.pushPose();
        
        // Position above block
        poseStack.translate(0.5, ITEM_HEIGHT, 0.5);
        
        // Subtle floating animation
        long gameTime = altar.getLevel() != null ? altar.getLevel().getGameTime() : 0;
        // The sine period is about 63 ticks (2π / 0.1), and the bob stays within ±0.05 blocks.
        // Adding partialTick keeps motion smooth between ticks.
        float floatOffset = (float) Math.sin((gameTime + partialTick) * 0.1) * FLOAT_AMPLITUDE;
        poseStack.translate(0, floatOffset, 0);
        
        // Rotation
        float rotation = (gameTime + partialTick) * ROTATION_SPEED;
        // Applied after the float translate, so the weapon spins about its own vertical axis at
        // the floating point. At 5 degrees per tick a full turn takes 72 ticks.
        poseStack.mulPose(Axis.YP.rotationDegrees(rotation));
        
        // Scale weapon
        poseStack.scale(ITEM_SCALE, ITEM_SCALE, ITEM_SCALE);
        
        // Render using ItemRenderer
        ItemRenderer renderer = 
            Minecraft.getInstance().getItemRenderer();
        
        // The seed is 0, so the model picked for the stack does not vary per altar.
        BakedModel model = 
            renderer.getModel(weapon, altar.getLevel(), null, 0);
        
        renderer.render(weapon, ItemDisplayContext.FIXED, false,
            poseStack, bufferSource, packedLight, packedOverlay, model);
        
        poseStack.popPose();
    }
    
    private void renderAura(ChallengeAltarBlockEntity altar, float partialTick,
                            PoseStack poseStack, MultiBufferSource bufferSource,
                            int packedLight, int packedOverlay) {
        
        // Returns before pushPose, so the pose stack is left untouched.
        if (auraModel == null) return;
        
        poseStack.pushPose();
        
        // Position above block (same height variable as item)
        poseStack.translate(0.5, ITEM_HEIGHT, 0.5); 
        
        // Slight bobbing effect for the aura too
        long gameTime = altar.getLevel() != null ? altar.getLevel().getGameTime() : 0;
        float floatOffset = (float) Math.sin((gameTime + partialTick) * 0.1) * FLOAT_AMPLITUDE;
        poseStack.translate(0, floatOffset, 0);
        
        // Rotate Aura slowly
        float auraRotation = (gameTime + partialTick) * 2.0f;
        // At 2 degrees per tick a full turn takes 180 ticks, slower than the weapon's 72.
        poseStack.mulPose(Axis.YP.rotationDegrees(auraRotation));

        poseStack.scale(AURA_SCALE, AURA_SCALE, AURA_SCALE);
        
        BlockRenderDispatcher blockRenderer = Minecraft.getInstance().getBlockRenderer();
        // The cutout layer keeps transparent texels out while drawing hard edges.
        VertexConsumer vc = bufferSource.getBuffer(RenderType.cutout());

        // A null block state is passed because the aura is a standalone model, not a placed block.
        blockRenderer.getModelRenderer().renderModel(
            poseStack.last(),
            vc,
            null,
            auraModel,
            1.0f, 1.0f, 1.0f, // White tint
            packedLight,
            packedOverlay
        );
        
        poseStack.popPose();
    }
    
    /**
     * Creates a new stack each frame. Unlisted types give EMPTY.
     */
    private ItemStack getItemStackForType(ChallengeType type) {
        return switch (type) {
            case WARRIOR -> new ItemStack(ModItems.BONE_HATCHET.get());
            case ARCHER  -> new ItemStack(ModItems.TOMB_BOW.get());
            case WARLOCK -> new ItemStack(ModItems.DOOM_STAFF.get());
            default      -> ItemStack.EMPTY;
        };
    }
}
