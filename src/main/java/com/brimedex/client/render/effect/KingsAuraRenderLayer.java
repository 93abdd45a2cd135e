/*
 * Draws a spinning, bobbing aura model above any GeckoLib living entity, but only while it reports
 * hasAura. It uses its own KingsAuraModel for geometry and texture. The pose is lifted above the
 * bounding box, rotated and offset inside a pushed pose. Then it hands the model back to the host
 * renderer's reRender at full brightness.
 */
package com.brimedex.client.render.effect;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.brimedex.entity.AuraBearer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class KingsAuraRenderLayer<T extends LivingEntity & GeoAnimatable & AuraBearer> extends GeoRenderLayer<T> {
    private final KingsAuraModel model = new KingsAuraModel();
    /**
     * Passed as packed light in place of the entity's own packedLight, so the aura does not darken
     * with its surroundings.
     */
    private static final int FULL_BRIGHT = 15728880;

    public KingsAuraRenderLayer(GeoRenderer<T> entityRenderer) {
        super(entityRenderer);
    }

    @Override
    public void render(PoseStack poseStack, T animatable, BakedGeoModel bakedModel, RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
        // 只有有光环时才渲染
        if (!animatable.hasAura()) {
            return;
        }

        // Each transform below stays inside this push, and the popPose at the end restores the
        // stack for later layers.
        poseStack.pushPose();

        // 1. 确定高度
        // 获取实体高度，放在实体上方一点
        float height = animatable.getBbHeight();
        // 稍微悬浮在头顶上方
        poseStack.translate(0, height + 0.125, 0);

        // 2. 旋转
        // 绕 Y 轴旋转，使用游戏时间驱动
        float angle = ((animatable.level().getGameTime() + partialTick) * 4.0f) % 360.0f;
        // The angle turns 4 degrees per tick, so one full turn takes 90 ticks; at game time 100
        // and partialTick 0.5 it is 402 % 360 = 42 degrees.
        poseStack.mulPose(Axis.YP.rotationDegrees(angle));

        // 3. 上下浮动
        float floatOffset = (float) (Math.sin((animatable.level().getGameTime() + partialTick) * 0.2) * 0.1);
        // The offset swings between -0.1 and +0.1 blocks, with a period of about 31.4 ticks (2π /
        // 0.2). Because it is a pure Y shift, the Y rotation before it does not change its
        // direction.
        poseStack.translate(0, floatOffset, 0);

        // 4. 渲染模型
        ResourceLocation modelLoc = model.getModelResource(animatable);
        ResourceLocation textureLoc = model.getTextureResource(animatable);
        // Geometry is looked up by location from this layer's own model, not the bakedModel the
        // host renderer passed in.
        BakedGeoModel auraModel = model.getBakedModel(modelLoc);
        
        // Cutout without culling draws both faces of the aura's planes whichever side the camera
        // sees.
        RenderType auraRenderType = RenderType.entityCutoutNoCull(textureLoc);
        // This buffer goes to reRender with the aura model, replacing the buffer argument the
        // layer received.
        VertexConsumer auraBuffer = bufferSource.getBuffer(auraRenderType);
        
        // 使用 Full Bright 使其发光
        getRenderer().reRender(auraModel, poseStack, bufferSource, animatable, auraRenderType, auraBuffer, partialTick, FULL_BRIGHT, packedOverlay, -1);

        poseStack.popPose();
    }
}
