/*
 * Draws the tomb quiver as an item through GeckoLib, swapping its arrow1 to arrow3 bones for the
 * stored arrows' own models. renderByItem records the stack in currentRenderingStack, applies a
 * per-context transform and calls super, which then calls renderRecursively once per bone; the
 * field is cleared on each of its three exits, so bone calls outside renderByItem take the plain
 * GeckoLib path. A stack equal to the player's off-hand item is handled apart: it is hidden while
 * a TombBowItem is in use outside the GUI, and in a left-hand context renderArrowInHand draws a
 * single arrow instead of the quiver. endedBuffer carries a buffer that drawing an arrow may have
 * ended over to later bones in the same pass.
 */
package com.brimedex.item.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.brimedex.client.model.ArrowModelLoader;
import com.brimedex.item.ModDataComponents;
import com.brimedex.item.component.QuiverContent;
import com.brimedex.item.custom.TombBowItem;
import com.brimedex.item.custom.TombQuiverItem;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.renderer.GeoItemRenderer;

public class TombQuiverRenderer extends GeoItemRenderer<TombQuiverItem> {

    // 当前正在渲染的物品 Stack，用于骨骼渲染时访问
    private ItemStack currentRenderingStack;

    /** The buffer a stored arrow's batch ended in this pass; later bones given it take a live one. */
    private VertexConsumer endedBuffer;

    public TombQuiverRenderer() {
        super(new TombQuiverModel());
    }

    /**
     * appliedTransform pairs the push in the transform switch with the pop after super, since only
     * some contexts push.
     */
    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext transformType,
                             PoseStack poseStack, MultiBufferSource bufferSource,
                             int packedLight, int packedOverlay) {
        // 保存当前渲染物品的堆叠，供骨骼方法使用
        currentRenderingStack = stack;

        LocalPlayer player = Minecraft.getInstance().player;
        boolean appliedTransform = false;

        // The match is by item and components, so any stack equal to the off-hand quiver takes
        // this branch, not only the off-hand render itself; with no player it is skipped.
        if (player != null && ItemStack.isSameItemSameComponents(player.getOffhandItem(), stack)) {

            // 如果正在用弓，则隐藏副手箭袋
            if (transformType != ItemDisplayContext.GUI && player.isUsingItem()) {
                // Outside the GUI, a TombBowItem in use makes this render draw nothing; nothing
                // has been pushed yet, so returning needs no pop.
                ItemStack useItem = player.getUseItem();
                if (useItem.getItem() instanceof TombBowItem) {
                    currentRenderingStack = null;
                    return;
                }
            }

            // 非射击状态：副手只显示箭矢
            if (transformType == ItemDisplayContext.THIRD_PERSON_LEFT_HAND
                    || transformType == ItemDisplayContext.FIRST_PERSON_LEFT_HAND) {

                // 渲染箭矢，不应用箭袋自身变换
                renderArrowInHand(poseStack, bufferSource, packedLight, packedOverlay, transformType);
                // Cleared here because this return skips the reset at the end.
                currentRenderingStack = null;
                return;
            }
        }

        // 正常的手持/地面/展示变换（仅当 transformType 匹配时）
        if (transformType == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND ||
                transformType == ItemDisplayContext.FIRST_PERSON_LEFT_HAND ||
                transformType == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND ||
                transformType == ItemDisplayContext.GROUND ||
                transformType == ItemDisplayContext.FIXED ||
                transformType == ItemDisplayContext.GUI) {

            // Only the listed contexts push; others, such as THIRD_PERSON_LEFT_HAND for a stack
            // not matching the off-hand, draw with the pose as given.
            poseStack.pushPose();
            appliedTransform = true;                     // 记录已应用变换
            switch (transformType) {
                case FIRST_PERSON_RIGHT_HAND:
                    // The 45° roll about Z comes first, so the offset that follows is taken in the
                    // rolled frame.
                    poseStack.mulPose(Axis.ZP.rotationDegrees(45f));
                    poseStack.translate(0.5, -1.75, -0.5);
                    break;
                case FIRST_PERSON_LEFT_HAND:
                    // Reached only when the stack doesn't match the off-hand item or there is no
                    // player; the model is lifted 10 blocks, far from the hand.
                    poseStack.translate(0, 10, 0);
                    break;
                case THIRD_PERSON_RIGHT_HAND:
                    poseStack.mulPose(Axis.ZP.rotationDegrees(45f));
                    poseStack.translate(0.1, -1.75, -0.2);
                    break;
                case GROUND:
                    poseStack.translate(-0, -1, -0.25);
                    break;
                case FIXED:
                    // Item frames get a 90° roll, again ahead of the offset.
                    poseStack.mulPose(Axis.ZP.rotationDegrees(90f));
                    poseStack.translate(-0.125, -2.25, -0.2);
                    break;
                case GUI:
                    poseStack.translate(-0.1, -1.25, 0);
                    break;
            }
        }
        // 其他 transformType（如 NONE）不应用任何变换

        // 渲染本体模型
        super.renderByItem(stack, transformType, poseStack, bufferSource, packedLight, packedOverlay);

        // 仅当之前应用了变换时才 pop
        if (appliedTransform) poseStack.popPose();
        // Cleared so any later renderRecursively call not inside renderByItem takes the plain
        // GeckoLib path.
        currentRenderingStack = null;
    }

    @Override
    public void renderRecursively(PoseStack poseStack, TombQuiverItem animatable, GeoBone bone,
                                  RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer,
                                  boolean isReRender, float partialTick, int packedLight, int packedOverlay, int packedColor) {

        // Without a recorded stack the buffer reaches super untouched, skipping the endedBuffer
        // check below.
        if (currentRenderingStack == null || currentRenderingStack.isEmpty()) {
            super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer,
                    isReRender, partialTick, packedLight, packedOverlay, packedColor);
            return;
        }

        // Slot bones map to list indices, e.g. arrow3 to 2; any other name keeps -1 and goes to
        // super.
        int slotIndex = -1;
        switch (bone.getName()) {
            case "arrow1": slotIndex = 0; break;
            case "arrow2": slotIndex = 1; break;
            case "arrow3": slotIndex = 2; break;
        }

        if (slotIndex != -1) {
            QuiverContent content = currentRenderingStack.get(ModDataComponents.QUIVER_CONTENT.get());
            if (content != null) {
                List<ItemStack> arrows = content.arrows();
                // A slot past the list's end or an empty entry falls through to super, so the
                // quiver's own slot bone shows; one stored arrow leaves arrow2 and arrow3 to the
                // quiver model.
                if (slotIndex < arrows.size()) {
                    ItemStack arrowStack = arrows.get(slotIndex);
                    if (!arrowStack.isEmpty()) {
                        poseStack.pushPose();
                        // Places the arrow at the slot bone's pivot, turned and scaled like it;
                        // the pivot move isn't undone here, unlike in renderBoneTree.
                        applyBoneTransform(poseStack, bone);

                        // A null model draws nothing, yet the return below still skips the slot
                        // bone and its children.
                        BakedGeoModel arrowModel = ArrowModelLoader.getArrowModel(arrowStack.getItem());
                        if (arrowModel != null) {

                            // 选择正确的贴图路径：默认箭矢使用专用路径，其余使用自定义逻辑
                            ResourceLocation arrowTexture;

                            if (arrowModel == ArrowModelLoader.getDefaultArrowModel()) {
                                arrowTexture = ResourceLocation.parse("brimedex:textures/item/arrow/arrow_default.png");
                            } else {
                                arrowTexture = getArrowTexture(arrowStack);
                            }

                            // Opaque white leaves textures untinted; only arrowhead cubes get
                            // potionColor in renderBoneTree.
                            int defaultColor = 0xFFFFFFFF;
                            int potionColor = defaultColor;
                            PotionContents potionContents = arrowStack.get(DataComponents.POTION_CONTENTS);
                            if (potionContents != null) potionColor = potionContents.getColor();

                            RenderType arrowRenderType = RenderType.entityCutoutNoCull(arrowTexture);
                            // Saved before any arrow cube is drawn, as asking bufferSource for the
                            // arrow's render types may end the batch this buffer was in.
                            endedBuffer = buffer;

                            // If reflection fails the list is empty and this slot draws nothing.
                            Collection<GeoBone> rootBones = getRootBones(arrowModel);
                            for (GeoBone rootBone : rootBones) {
                                renderBoneTree(poseStack, rootBone, arrowRenderType, arrowTexture,
                                        bufferSource, isReRender, partialTick, packedLight,
                                        packedOverlay, defaultColor, potionColor);
                            }
                        }

                        poseStack.popPose();
                        return;
                    }
                }
            }
        }

        // A bone handed the saved buffer gets a fresh one for the quiver's render type; any other
        // buffer passes on unchanged.
        super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource,
                buffer == endedBuffer ? bufferSource.getBuffer(renderType) : buffer,
                isReRender, partialTick, packedLight, packedOverlay, packedColor);
    }

    /**
     * 左手（第一/第三人称）时渲染箭矢（不应用箭袋变换）
     */
    private void renderArrowInHand(PoseStack poseStack, MultiBufferSource bufferSource,
                                   int packedLight, int packedOverlay, ItemDisplayContext transformType) {
        // Reads the off-hand item again rather than the stack given to renderByItem, and returns
        // without drawing at each missing piece: no player, an off-hand that isn't a
        // TombQuiverItem, no content, no non-empty arrow or no model.
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;

        ItemStack quiverStack = player.getOffhandItem();
        if (!(quiverStack.getItem() instanceof TombQuiverItem)) return;

        QuiverContent content = quiverStack.get(ModDataComponents.QUIVER_CONTENT.get());
        if (content == null) return;

        List<ItemStack> arrows = content.arrows();
        if (arrows.isEmpty()) return;

        // The first non-empty entry wins, e.g. [empty, tipped, spectral] shows the tipped arrow.
        ItemStack arrowStack = ItemStack.EMPTY;
        for (ItemStack arrow : arrows) {
            if (!arrow.isEmpty()) { arrowStack = arrow; break; }
        }
        if (arrowStack.isEmpty()) return;

        BakedGeoModel arrowModel = ArrowModelLoader.getArrowModel(arrowStack.getItem());
        if (arrowModel == null) return;

        // 选择正确的贴图路径：默认箭矢使用专用路径，其余使用自定义逻辑
        ResourceLocation arrowTexture;

        if (arrowModel == ArrowModelLoader.getDefaultArrowModel()) {
            arrowTexture = ResourceLocation.parse("brimedex:textures/item/arrow/arrow_default.png");
        } else {
            arrowTexture = getArrowTexture(arrowStack);
        }

        int defaultColor = 0xFFFFFFFF;
        int potionColor = defaultColor;
        PotionContents potionContents = arrowStack.get(DataComponents.POTION_CONTENTS);
        if (potionContents != null) potionColor = potionContents.getColor();

        RenderType arrowRenderType = RenderType.entityCutoutNoCull(arrowTexture);

        poseStack.pushPose();
        // Both hands flip the arrow 180° about X; first person then turns it 45° about Y and
        // nudges it -0.1 on Z, third person shifts it by a fixed offset, each in the flipped
        // frame.
        if (transformType == ItemDisplayContext.FIRST_PERSON_LEFT_HAND) {
            poseStack.mulPose(Axis.XP.rotationDegrees(180f));
            poseStack.mulPose(Axis.YP.rotationDegrees(45f));
            poseStack.translate(0, 0, -0.1);
        } else if (transformType == ItemDisplayContext.THIRD_PERSON_LEFT_HAND) {
            poseStack.mulPose(Axis.XP.rotationDegrees(180f));
            poseStack.mulPose(Axis.YP.rotationDegrees(0f));
            poseStack.translate(0.5, -0.125, -0.55);
        }

        // false and 0f fill isReRender and partialTick, which renderBoneTree only passes down to
        // children.
        Collection<GeoBone> rootBones = getRootBones(arrowModel);
        for (GeoBone rootBone : rootBones) {
            renderBoneTree(poseStack, rootBone, arrowRenderType, arrowTexture,
                    bufferSource, false, 0f, packedLight, packedOverlay,
                    defaultColor, potionColor);
        }
        poseStack.popPose();
    }

    // 绕骨骼支撑点旋转
    private void applyBoneTransform(PoseStack poseStack, GeoBone bone) {
        // Pixels to blocks, 16 to one, so posY 8 moves 0.5; angles are radians, applied Z, Y, then
        // X with zeros skipped, then the bone's scale.
        poseStack.translate(bone.getPosX() / 16f, bone.getPosY() / 16f, bone.getPosZ() / 16f);
        poseStack.translate(bone.getPivotX() / 16f, bone.getPivotY() / 16f, bone.getPivotZ() / 16f);
        if (bone.getRotZ() != 0) poseStack.mulPose(Axis.ZP.rotation(bone.getRotZ()));
        if (bone.getRotY() != 0) poseStack.mulPose(Axis.YP.rotation(bone.getRotY()));
        if (bone.getRotX() != 0) poseStack.mulPose(Axis.XP.rotation(bone.getRotX()));
        poseStack.scale(bone.getScaleX(), bone.getScaleY(), bone.getScaleZ());
    }

    /**
     * Reads the model's topLevelBones field by reflection; any exception, or a value that isn't a
     * Collection, yields an empty list so callers draw nothing.
     */
    @SuppressWarnings("unchecked")
    private Collection<GeoBone> getRootBones(BakedGeoModel model) {
        try {
            Field f = model.getClass().getDeclaredField("topLevelBones");
            f.setAccessible(true);
            Object v = f.get(model);
            if (v instanceof Collection) return (Collection<GeoBone>) v;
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
     * minecraft:tipped_arrow gives minecraft:textures/item/arrow/minecraft_tipped_arrow.png.
     */
    private ResourceLocation getArrowTexture(ItemStack arrowStack) {
        if (arrowStack.isEmpty())
            return ResourceLocation.parse("brimedex:textures/item/arrow/arrow_default.png");

        ResourceLocation itemId = arrowStack.getItem().builtInRegistryHolder().key().location();

        ResourceLocation textureLocation = ResourceLocation.parse(
                itemId.getNamespace() +":textures/item/arrow/" +itemId.getNamespace()+ "_"+ itemId.getPath().replace('/', '_') + ".png");

        return textureLocation;
    }
}
