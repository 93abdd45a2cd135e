// Stand-in for Minecraft's ItemRenderer (plain; only what this mod uses).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    /**
     * Glint flag ignored; Minecraft adds a glint buffer when set.
     */
    public static VertexConsumer getFoilBuffer(MultiBufferSource bufferSource, RenderType type, boolean isItem, boolean glint) {
        return bufferSource.getBuffer(type);
    }

    /**
     * Always the missing model here.
     */
    public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) { return BakedModel.MISSING; }

    public void render(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack, MultiBufferSource bufferSource,
                       int packedLight, int packedOverlay, BakedModel model) {
    }
}
