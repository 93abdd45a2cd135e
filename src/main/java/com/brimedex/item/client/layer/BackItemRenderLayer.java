/*
 * Draws a quiver or pauldron held in the player's offhand onto the player model, reusing the
 * GeckoLib armour renderers of those items. render picks a helper by the offhand item's type; each
 * helper prepares its renderer with the player, stack and parent model, asks it for a render type
 * and texture, takes a vertex buffer for that type and draws. The two renderer instances are
 * fields of the layer, so they are reused across frames and players, with per-call state handed in
 * afresh by prepForRender.
 */
package com.brimedex.item.client.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.brimedex.item.client.BonePauldronArmorRenderer;
import com.brimedex.item.client.TombQuiverArmorRenderer;
import com.brimedex.item.custom.BonePauldronItem;
import com.brimedex.item.custom.TombQuiverItem;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

public class BackItemRenderLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    /**
     * Created once with the layer and shared by every player this layer draws; the pauldron
     * renderer below is handled the same way.
     */
    private final TombQuiverArmorRenderer quiverRenderer = new TombQuiverArmorRenderer();

    private final BonePauldronArmorRenderer pauldronRenderer = new BonePauldronArmorRenderer();

    public BackItemRenderLayer(LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void render(@NotNull PoseStack poseStack,
                       @NotNull MultiBufferSource bufferSource,
                       int packedLight,
                       AbstractClientPlayer player,
                       float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks,
                       float netHeadYaw, float headPitch) {

        ItemStack offhand = player.getOffhandItem();
        // An empty offhand draws nothing, and only the offhand is checked, so these items in the
        // main hand or armour slots are not drawn by this layer.
        if (offhand.isEmpty()) return;

        // The quiver check comes first; any offhand item that is neither type falls through and
        // draws nothing.
        if (offhand.getItem() instanceof TombQuiverItem) {
            renderQuiver(poseStack, bufferSource, packedLight,
                    player, limbSwing, limbSwingAmount,
                    partialTick, netHeadYaw, headPitch, offhand);
        } else if (offhand.getItem() instanceof BonePauldronItem) {
            renderPauldron(poseStack, bufferSource, packedLight,
                    player, limbSwing, limbSwingAmount,
                    partialTick, netHeadYaw, headPitch, offhand);
        }
    }

    private void renderQuiver (PoseStack poseStack,
                               MultiBufferSource bufferSource,
                               int packedLight,
                               AbstractClientPlayer player,
                               float limbSwing, float limbSwingAmount,
                               float partialTick, float netHeadYaw,
                               float headPitch, ItemStack offhand) {

        // Must run before the calls below: it hands the renderer the player, the stack, the
        // offhand slot and the parent player model that the later steps use.
        quiverRenderer.prepForRender(player, offhand,
                EquipmentSlot.OFFHAND,
                this.getParentModel(),
                bufferSource, partialTick, limbSwing, limbSwingAmount, netHeadYaw, headPitch);



        // Отримуємо RenderType для правильного рендерингу
        RenderType renderType = quiverRenderer.getRenderType(
                quiverRenderer.getAnimatable(),
                quiverRenderer.getTextureLocation(quiverRenderer.getAnimatable()),
                bufferSource, partialTick);

        VertexConsumer buffer = null;
        if (renderType != null) {
            buffer = ItemRenderer.getFoilBuffer(bufferSource, renderType, offhand.hasFoil(), true);
        }

        // Overlay coordinates come from the player with a white-flash factor of 0, and -1 is the
        // packed colour with every channel at full, leaving texture colours as they are.
        quiverRenderer.renderToBuffer(poseStack, buffer, packedLight,
                LivingEntityRenderer.getOverlayCoords(player, 0.0F), -1);
    }

    /**
     * Mirrors renderQuiver step for step with the pauldron renderer instead, so a change to the
     * drawing sequence belongs in both helpers.
     */
    private void renderPauldron (PoseStack poseStack,
                                 MultiBufferSource bufferSource,
                                 int packedLight,
                                 AbstractClientPlayer player,
                                 float limbSwing, float limbSwingAmount,
                                 float partialTick, float netHeadYaw,
                                 float headPitch, ItemStack offhand) {

        pauldronRenderer.prepForRender(player, offhand,
                EquipmentSlot.OFFHAND,
                this.getParentModel(),
                bufferSource, partialTick, limbSwing, limbSwingAmount, netHeadYaw, headPitch);

        // Отримуємо RenderType для правильного рендерингу
        RenderType renderType = pauldronRenderer.getRenderType(
                pauldronRenderer.getAnimatable(),
                pauldronRenderer.getTextureLocation(pauldronRenderer.getAnimatable()),
                bufferSource, partialTick);

        VertexConsumer buffer = null;
        if (renderType != null) {
            buffer = ItemRenderer.getFoilBuffer(bufferSource, renderType, offhand.hasFoil(), true);
        }

        pauldronRenderer.renderToBuffer(poseStack, buffer, packedLight,
                LivingEntityRenderer.getOverlayCoords(player, 0.0F), -1);
    }
}
