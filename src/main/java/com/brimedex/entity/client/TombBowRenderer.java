/*
 * Draws the tomb bow item through GeckoLib and, while the local player is drawing that very stack,
 * renders their arrow on the bow's arrow_anchor bone. renderByItem decides whether this stack is
 * being drawn, picks the arrow, stores player and arrow in fields, applies a per-context pose,
 * calls GeckoLib and then clears the fields. GeckoLib's bone walk calls renderRecursively, which
 * swaps the anchor bone for the arrow's baked model, drawn bone by bone in renderBoneTree. The
 * fields hold meaningful values only during one renderByItem call.
 */
package com.brimedex.entity.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.brimedex.client.model.ArrowModelLoader;
import com.brimedex.item.custom.TombBowItem;
import com.brimedex.item.custom.TombQuiverItem;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.renderer.GeoItemRenderer;

public class TombBowRenderer extends GeoItemRenderer<TombBowItem> {

    // State variables
    private Player currentPlayer;
    /**
     * Both fields are filled at the top of renderByItem and reset after GeckoLib returns; an empty
     * arrow stack leaves the anchor bone drawn as ordinary bow geometry.
     */
    private ItemStack currentArrowStack;

    /** The buffer the drawn arrow's batch ended in this pass; later bones given it take a live one. */
    private VertexConsumer endedBuffer;

    public TombBowRenderer() {
        super(new TombBowModel());
    }

    /**
     * Only a TombQuiverItem in the off hand counts; anywhere else, EMPTY is returned and the
     * caller falls back to the player's normal ammo.
     */
    private ItemStack getArrowFromQuiver(Player player) {
        ItemStack offhandItem = player.getOffhandItem();
        if (offhandItem.getItem() instanceof TombQuiverItem) {
            return TombQuiverItem.getFirstArrow(offhandItem);
        }
        return ItemStack.EMPTY;
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext transformType, PoseStack poseStack, MultiBufferSource bufferSource, int light, int overlay) {
        // Null when no client player exists, in which case isPulling stays false and no arrow is
        // drawn.
        this.currentPlayer = Minecraft.getInstance().player;

        // Whether this particular stack is the one being drawn
        boolean isPulling = false;
        this.currentArrowStack = ItemStack.EMPTY;

        if (currentPlayer != null && currentPlayer.isUsingItem()) {
            ItemStack usingItem = currentPlayer.getUseItem();
            if(!usingItem.isEmpty()) {
                long usingId = GeoItem.getId(usingItem);
                long renderedId = GeoItem.getId(stack);

                // Two stacks that both report Long.MAX_VALUE would compare equal, so that value is
                // excluded: only a shared real GeckoLib id marks this stack as the bow being
                // drawn, not an identical bow elsewhere.
                if (renderedId != Long.MAX_VALUE && usingId == renderedId) {
                    isPulling = true;
                    // The off-hand quiver takes precedence; the fallback asks for ammo for
                    // usingItem, which at this point is the bow being rendered.
                    ItemStack quiverArrow = getArrowFromQuiver(currentPlayer);
                    if (!quiverArrow.isEmpty()) {
                        this.currentArrowStack = quiverArrow;
                    } else {
                        this.currentArrowStack = currentPlayer.getProjectile(usingItem);
                    }
                }
            }
        }

        poseStack.pushPose();

        if (transformType == ItemDisplayContext.GUI) {
            poseStack.mulPose(Axis.YP.rotationDegrees(90));
            poseStack.mulPose(Axis.XP.rotationDegrees(45));
            poseStack.translate(0, 0.325, -0.80);
        }
        else if (transformType == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND) {
            // While pulling, the bow tips 19 degrees forward and moves to z -0.765, against 5
            // degree tilts and z -0.165 when idle.
            if (isPulling) {
                poseStack.mulPose(Axis.XP.rotationDegrees(19));
                poseStack.mulPose(Axis.YP.rotationDegrees(-10));
                poseStack.translate(0.17, 0.45, -0.765);
            } else {
                poseStack.mulPose(Axis.XP.rotationDegrees(5));
                poseStack.mulPose(Axis.YP.rotationDegrees(5));
                poseStack.mulPose(Axis.ZP.rotationDegrees(-5));
                poseStack.translate(-0.150, 0.4, -0.165);
            }
        }
        else if (transformType == ItemDisplayContext.FIRST_PERSON_LEFT_HAND) {
            if (isPulling) {
                poseStack.mulPose(Axis.XP.rotationDegrees(19));
                poseStack.mulPose(Axis.YP.rotationDegrees(10));
                poseStack.translate(-0.245, 0.45, -0.665);
            } else {
                poseStack.mulPose(Axis.XP.rotationDegrees(5));
                poseStack.mulPose(Axis.YP.rotationDegrees(-5));
                poseStack.mulPose(Axis.ZP.rotationDegrees(5));
                poseStack.translate(0.125, 0.3, -0.265);
            }
        }
        else if (transformType == ItemDisplayContext.GROUND) {
            poseStack.mulPose(Axis.ZP.rotationDegrees(-5));
            poseStack.mulPose(Axis.YP.rotationDegrees(5));
            poseStack.mulPose(Axis.XP.rotationDegrees(5));

            poseStack.translate(-0.150, 0.3, -0.165);
            poseStack.mulPose(Axis.XP.rotationDegrees(45));
            poseStack.translate(0, 0.5, -0.5);
        }

        else if (transformType == ItemDisplayContext.FIXED) {
            poseStack.mulPose(Axis.YP.rotationDegrees(90));
            // Flip it upright (180 degrees Z)
            poseStack.mulPose(Axis.ZP.rotationDegrees(180));

            // Tilt it vertically
            poseStack.mulPose(Axis.XP.rotationDegrees(-135));

            poseStack.translate(0, -0.4, -1.5);
        }

        // renderRecursively runs inside this call, which is why the fields are set beforehand and
        // cleared only after it returns.
        super.renderByItem(stack, transformType, poseStack, bufferSource, light, overlay);
        poseStack.popPose();
        this.currentPlayer = null;
        this.currentArrowStack = ItemStack.EMPTY;
    }

    @Override
    public void renderRecursively(PoseStack poseStack, TombBowItem animatable, GeoBone bone, RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, int packedColor) {
        // When an arrow exists the anchor bone is replaced, not drawn alongside: the early return
        // skips its own cubes and children. With no arrow it falls through to normal rendering.
        if (bone.getName().equals("arrow_anchor") && currentPlayer != null && !currentArrowStack.isEmpty()) {
            poseStack.pushPose();
            // Unlike renderBoneTree, the pivot offset is not undone here, so the arrow model's
            // origin lands on the anchor's pivot plus its animated offset.
            applyBoneTransform(poseStack, bone);

            // 1. Load Model from Loader
            BakedGeoModel arrowModel = ArrowModelLoader.getArrowModel(currentArrowStack.getItem());

            if (arrowModel != null) {
                // 2. Load Texture
                ResourceLocation arrowTexture;
                // If the model returned is the fallback default, ensure we use the default texture
                if (arrowModel == ArrowModelLoader.getDefaultArrowModel()) {
                    // The same default path is also hard-coded in getArrowTexture; both must
                    // change together if the file moves.
                    arrowTexture = ResourceLocation.parse("brimedex:textures/item/arrow/arrow_default.png");
                } else {
                    arrowTexture = getArrowTexture(currentArrowStack);
                }

                // Opaque white ARGB leaves texture colours unchanged; only stacks carrying potion
                // contents, such as tipped arrows, change the head tint.
                int shaftColor = 0xFFFFFFFF;
                int headColor = 0xFFFFFFFF;
                PotionContents potionContents = currentArrowStack.get(DataComponents.POTION_CONTENTS);
                if (potionContents != null) {
                    headColor = potionContents.getColor();
                }

                RenderType arrowRenderType = RenderType.entityCutoutNoCull(arrowTexture);
                // Recorded before renderBoneTree asks bufferSource for other render types, which
                // can end the batch this buffer belongs to; bones drawn afterwards compare against
                // it.
                endedBuffer = buffer;

                // 3. Direct Render (Hierarchy walk)
                // Renders the baked arrow model directly instead of looking it up by resource
                Collection<GeoBone> rootBones = getRootBones(arrowModel);

                for (GeoBone rootBone : rootBones) {
                    renderBoneTree(poseStack, rootBone, arrowRenderType, arrowTexture, bufferSource, isReRender, partialTick, packedLight, packedOverlay, shaftColor, headColor);
                }
            }
            poseStack.popPose();
            return;
        }
        // A bone rendered after the arrow may still hold the buffer its parent fetched earlier;
        // that buffer is swapped for a fresh one of the bow's render type, and any other is passed
        // through unchanged.
        super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer == endedBuffer ? bufferSource.getBuffer(renderType) : buffer, isReRender, partialTick, packedLight, packedOverlay, packedColor);
    }

    /**
     * Reads the model's top-level bones by reflection on a field named topLevelBones; if that
     * field is missing, inaccessible or not a Collection, the empty list leaves the arrow undrawn
     * instead of throwing.
     */
    private Collection<GeoBone> getRootBones(BakedGeoModel model) {
        try {
            Field field = model.getClass().getDeclaredField("topLevelBones");
            field.setAccessible(true);
            Object value = field.get(model);
            if (value instanceof Collection) {
                return (Collection<GeoBone>) value;
            }
        } catch (Exception ignored) {}
        return Collections.emptyList();
    }

    /**
     * Draws one arrow bone and then, recursively, its children, inside a push and pop so that
     * children inherit this bone's transform and siblings do not.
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

        // Hiding suppresses only this bone's own cubes; the child loop below lies outside this
        // check, so children of a hidden bone still render.
        if (!bone.isHidden()) {
            for (GeoCube cube : bone.getCubes()) {
                poseStack.pushPose();

                // Tint is chosen by exact bone name: cubes of a bone named arrowhead take the
                // potion colour, all others the default.
                int colorToUse = bone.getName().equals("arrowhead") ? potionColor : defaultColor;

                // Handle Glowing Bone
                if (bone.getName().equals("glow_core")) {
                    // Get the Emissive RenderType for this specific texture
                    RenderType glowRenderType = RenderType.entityTranslucentEmissive(texture);
                    // Get a buffer for that render type
                    VertexConsumer glowBuffer = bufferSource.getBuffer(glowRenderType);

                    // Render with Max Light (15728880) to simulate glowing
                    renderCube(poseStack, cube, glowBuffer, 15728880, packedOverlay, colorToUse);
                } else {
                    // Render normally
                    // Taken again, as a glow_core bone's buffer may have ended the arrow's batch.
                    renderCube(poseStack, cube, bufferSource.getBuffer(renderType), packedLight, packedOverlay, colorToUse);
                }

                poseStack.popPose();
            }
        }

        for (GeoBone childBone : bone.getChildBones()) {
            renderBoneTree(poseStack, childBone, renderType, texture, bufferSource, isReRender, partialTick, packedLight, packedOverlay, defaultColor, potionColor);
        }

        poseStack.popPose();
    }

    /**
     * Positions and pivots are in model units, 16 to a block, so a pivot Y of 8 moves 0.5 blocks.
     * Rotation goes Z, then Y, then X in radians, then scale; zero angles are skipped.
     */
    private void applyBoneTransform(PoseStack poseStack, GeoBone bone) {
        poseStack.translate(bone.getPosX() / 16.0f, bone.getPosY() / 16.0f, bone.getPosZ() / 16.0f);
        poseStack.translate(bone.getPivotX() / 16.0f, bone.getPivotY() / 16.0f, bone.getPivotZ() / 16.0f);
        if (bone.getRotZ() != 0) poseStack.mulPose(Axis.ZP.rotation(bone.getRotZ()));
        if (bone.getRotY() != 0) poseStack.mulPose(Axis.YP.rotation(bone.getRotY()));
        if (bone.getRotX() != 0) poseStack.mulPose(Axis.XP.rotation(bone.getRotX()));
        poseStack.scale(bone.getScaleX(), bone.getScaleY(), bone.getScaleZ());
    }

    /**
     * Texture name is namespace, underscore, path with slashes made underscores, in the arrow's
     * own namespace as the quiver renderers and ArrowModelLoader take it: "minecraft:tipped_arrow"
     * gives "minecraft:textures/item/arrow/minecraft_tipped_arrow.png".
     */
    private ResourceLocation getArrowTexture(ItemStack arrowStack) {
        if (arrowStack.isEmpty()) {
            return ResourceLocation.parse("brimedex:textures/item/arrow/arrow_default.png");
        }
        // The texture is looked up in the namespace of the mod that registered the arrow, beside
        // its model.
        ResourceLocation registryName = arrowStack.getItem().builtInRegistryHolder().key().location();
        String namespace = registryName.getNamespace();
        String path = registryName.getPath();
        // A nested path is flattened too: brimedex:arrows/fire gives
        // brimedex:textures/item/arrow/brimedex_arrows_fire.png, so all arrow textures sit in one
        // folder.
        return ResourceLocation.parse(namespace + ":textures/item/arrow/" + namespace + "_" + path.replace('/', '_') + ".png");
    }
}
