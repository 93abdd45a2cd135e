/*
 * Draws the tomb quiver as worn armour through GeckoLib, putting each stored arrow's own model
 * where the quiver's arrow1, arrow2 and arrow3 bones would be. renderRecursively checks each bone
 * against the QuiverContent of currentStack: a filled slot has the arrow model's top-level bones
 * walked by renderBoneTree in place of the slot bone, and every other bone goes to GeckoLib.
 * endedBuffer links the two paths within one pass, so a bone drawn after an arrow is given a live
 * buffer. All bones but body are hidden.
 */
package com.brimedex.item.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.brimedex.client.model.ArrowModelLoader;
import com.brimedex.item.ModDataComponents;
import com.brimedex.item.component.QuiverContent;
import com.brimedex.item.custom.TombQuiverItem;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class TombQuiverArmorRenderer extends GeoArmorRenderer<TombQuiverItem> {

    /** The buffer a stored arrow's batch ended in this pass; later bones given it take a live one. */
    private VertexConsumer endedBuffer;

    public TombQuiverArmorRenderer() {
        super(new TombQuiverModel());
        GeoBone body = model.getBone("body").orElse(null);
    }

    /**
     * GeckoLib calls this per bone; the early return after an arrow means neither the slot bone
     * nor anything below it goes through super.
     */
    @Override
    public void renderRecursively(PoseStack poseStack, TombQuiverItem animatable, GeoBone bone,
            RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer,
            boolean isReRender, float partialTick, int packedLight, int packedOverlay,
            int packedColor) {


        // Slot bones map to list indices, e.g. arrow2 to 1; any other name keeps -1 and goes
        // straight to super.
        int slotIndex = -1;
        switch (bone.getName()) {
            case "arrow1": slotIndex = 0; break;
            case "arrow2": slotIndex = 1; break;
            case "arrow3": slotIndex = 2; break;
        }

        // With no stack or content, a slot past the list's end (arrow3 when two arrows are
        // stored), or an empty entry, the quiver's own slot bone is drawn.
        if (slotIndex != -1 && currentStack != null && !currentStack.isEmpty()) {
            QuiverContent content = currentStack.get(ModDataComponents.QUIVER_CONTENT.get());
            if (content != null) {
                List<ItemStack> arrows = content.arrows();
                if (slotIndex < arrows.size()) {
                    ItemStack arrowStack = arrows.get(slotIndex);
                    if (!arrowStack.isEmpty()) {
                        poseStack.pushPose();
                        // Places the arrow at the slot bone's pivot, turned and scaled like it;
                        // unlike in renderBoneTree, the pivot move is kept.
                        applyBoneTransform(poseStack, bone);
                        BakedGeoModel arrowModel = ArrowModelLoader.getArrowModel(arrowStack.getItem());
                        // A null model draws nothing, but the return below still skips the slot
                        // bone.
                        if (arrowModel != null) {
                            // 获取箭头贴图：默认箭矢使用专用路径，其余按物品 ID 推导
                            ResourceLocation arrowTexture;
                            if (arrowModel == ArrowModelLoader.getDefaultArrowModel()) {
                                arrowTexture = ResourceLocation.parse("brimedex:textures/item/arrow/arrow_default.png");
                            } else {
                                arrowTexture = getArrowTexture(arrowStack);
                            }

                            // Opaque white leaves textures untinted; renderBoneTree gives
                            // potionColor only to arrowhead cubes.
                            int defaultColor = 0xFFFFFFFF;
                            int potionColor = defaultColor;
                            PotionContents potionContents = arrowStack.get(DataComponents.POTION_CONTENTS);
                            if (potionContents != null) potionColor = potionContents.getColor();

                            RenderType arrowRenderType = RenderType.entityCutoutNoCull(arrowTexture);
                            // Saved before the arrow is drawn, as asking bufferSource for another
                            // render type may end the batch this buffer belongs to.
                            endedBuffer = buffer;

                            Collection<GeoBone> rootBones = getRootBones(arrowModel);
                            for (GeoBone rootBone : rootBones) {
                                renderBoneTree(poseStack, rootBone, arrowRenderType, arrowTexture,
                                        bufferSource, isReRender, partialTick, packedLight,
                                        packedOverlay, defaultColor, potionColor);
                            }
                        }
                        poseStack.popPose();
                        return; // 箭矢骨骼已处理，跳过本体渲染
                    }
                }
            }
        }

        // A bone handed the saved buffer gets a new one for the quiver's render type; other
        // buffers pass on unchanged.
        super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource,
                buffer == endedBuffer ? bufferSource.getBuffer(renderType) : buffer,
                isReRender, partialTick, packedLight, packedOverlay, packedColor);
    }

    /**
     * Positions and pivots are in pixels, 16 to a block, so posY 8 moves 0.5; angles are radians,
     * applied Z, Y, then X with zeros skipped, then the bone's scale.
     */
    private void applyBoneTransform(PoseStack poseStack, GeoBone bone) {
        poseStack.translate(bone.getPosX() / 16f, bone.getPosY() / 16f, bone.getPosZ() / 16f);
        poseStack.translate(bone.getPivotX() / 16f, bone.getPivotY() / 16f, bone.getPivotZ() / 16f);
        if (bone.getRotZ() != 0) poseStack.mulPose(Axis.ZP.rotation(bone.getRotZ()));
        if (bone.getRotY() != 0) poseStack.mulPose(Axis.YP.rotation(bone.getRotY()));
        if (bone.getRotX() != 0) poseStack.mulPose(Axis.XP.rotation(bone.getRotX()));
        poseStack.scale(bone.getScaleX(), bone.getScaleY(), bone.getScaleZ());
    }

    /**
     * Reads the model's topLevelBones field by reflection; any exception, or a value that isn't a
     * Collection, gives an empty list and the slot draws nothing.
     */
    private Collection<GeoBone> getRootBones(BakedGeoModel model) {
        try {
            Field field = model.getClass().getDeclaredField("topLevelBones");
            field.setAccessible(true);
            Object value = field.get(model);
            if (value instanceof Collection) return (Collection<GeoBone>) value;
        } catch (Exception ignored) {}
        return Collections.emptyList();
    }

    /**
     * Draws a bone and, depth first, its children under its pose; a hidden bone's cubes are
     * skipped but its children are still visited.
     */
    private void renderBoneTree(PoseStack poseStack, GeoBone bone, RenderType renderType,
            ResourceLocation texture, MultiBufferSource bufferSource,
            boolean isReRender, float partialTick, int packedLight, int packedOverlay,
            int defaultColor, int potionColor) {
        poseStack.pushPose();
        applyBoneTransform(poseStack, bone);
        // An arrow model's cubes stand where the model puts them, so the move to the pivot, which
        // the rotation turns about, is undone.
        poseStack.translate(-bone.getPivotX() / 16f, -bone.getPivotY() / 16f, -bone.getPivotZ() / 16f);

        if (!bone.isHidden()) {
            for (GeoCube cube : bone.getCubes()) {
                poseStack.pushPose();
                // Only arrowhead cubes take the potion colour, e.g. a tipped arrow's tint.
                int colorToUse = bone.getName().equals("arrowhead") ? potionColor : defaultColor;
                // glow_core cubes use an emissive translucent type of the same texture and a fixed
                // packed light in place of packedLight, so they don't follow the surrounding
                // light.
                if (bone.getName().equals("glow_core")) {
                    RenderType glowRenderType = RenderType.entityTranslucentEmissive(texture);
                    VertexConsumer glowBuffer = bufferSource.getBuffer(glowRenderType);
                    renderCube(poseStack, cube, glowBuffer, 0xF000F0, packedOverlay, colorToUse);
                } else {
                    // Taken again, as a glow_core bone's buffer may have ended the arrow's batch.
                    renderCube(poseStack, cube, bufferSource.getBuffer(renderType), packedLight, packedOverlay, colorToUse);
                }
                poseStack.popPose();
            }
        }

        for (GeoBone child : bone.getChildBones()) {
            renderBoneTree(poseStack, child, renderType, texture, bufferSource,
                    isReRender, partialTick, packedLight, packedOverlay, defaultColor, potionColor);
        }
        poseStack.popPose();
    }

    /**
     * Derived from the item's registry id with slashes in the path turned to underscores:
     * minecraft:spectral_arrow gives minecraft:textures/item/arrow/minecraft_spectral_arrow.png.
     */
    private ResourceLocation getArrowTexture(ItemStack arrowStack) {
        if (arrowStack.isEmpty()) return ResourceLocation.parse("brimedex:textures/item/arrow/arrow_default.png");
        ResourceLocation itemId = arrowStack.getItem().builtInRegistryHolder().key().location();
        return ResourceLocation.parse(itemId.getNamespace() + ":textures/item/arrow/" +
                itemId.getNamespace() + "_" + itemId.getPath().replace('/', '_') + ".png");
    }

    /**
     * Only getBodyBone returns a bone, so the body bone is the one GeckoLib ties to the wearer's
     * model.
     */
    @Nullable public GeoBone getHeadBone(GeoModel<TombQuiverItem> model) { return null; }
    @Nullable public GeoBone getBodyBone(GeoModel<TombQuiverItem> model) { return model.getBone("body").orElse(null); }
    @Nullable public GeoBone getRightArmBone(GeoModel<TombQuiverItem> model) { return null; }
    @Nullable public GeoBone getLeftArmBone(GeoModel<TombQuiverItem> model) { return null; }
    @Nullable public GeoBone getRightLegBone(GeoModel<TombQuiverItem> model) { return null; }
    @Nullable public GeoBone getLeftLegBone(GeoModel<TombQuiverItem> model) { return null; }
    @Nullable public GeoBone getRightBootBone(GeoModel<TombQuiverItem> model) { return null; }
    @Nullable public GeoBone getLeftBootBone(GeoModel<TombQuiverItem> model) { return null; }

    @Override
    protected void applyBoneVisibilityBySlot(EquipmentSlot currentSlot) {
        // currentSlot is ignored: every bone is hidden, then the body bone inherited from
        // GeoArmorRenderer, if found, is shown again.
        setAllBonesVisible(false);
        if (body != null) body.setHidden(false);
    }
}
