/*
 * Checks that client start-up registered each renderer, render layer, menu screen and extra model,
 * then calls every one of them once. The counts checked are six entity and six block entity
 * renderers, the aura layer on three skeleton types, the back-item layer on every player renderer,
 * the quiver screen and one added model. Each registered entity and block entity renderer is then
 * run, and the trophy's turn is read from where its pose sends the east axis. Every item renderer
 * handed out through GeckoLib or the item's client extensions is drawn in each display context,
 * and twelve are expected.
 */
package com.brimedex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.brimedex.HostTest;
import com.brimedex.block.ModBlocks;
import com.brimedex.block.TrophyBlock;
import com.brimedex.client.render.block.ChallengeAltarRenderer;
import com.brimedex.client.render.effect.KingsAuraRenderLayer;
import com.brimedex.entity.ModEntities;
import com.brimedex.item.client.layer.BackItemRenderLayer;
import com.brimedex.item.menu.ModMenus;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

class ClientSetupTest extends HostTest {
    /** Where drawing a trophy in this state turns the east axis. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Vector3f drawnEast(BlockState state) {
        // The trophy is placed at the origin so its block entity exists for the renderer to draw.
        host.level.setBlock(BlockPos.ZERO, state, 3);
        PoseStack pose = new PoseStack();
        ((BlockEntityRenderer) host.blockEntityRenderers.get(ModBlocks.TROPHY_BLOCK_ENTITY.get()))
                .render(host.level.getBlockEntity(BlockPos.ZERO), 0.5F, pose, MultiBufferSource.NONE, 0xF000F0, 0);
        // transformDirection ignores translation, so only the turn the renderer applied to the
        // pose shows in the result.
        return pose.last().pose().transformDirection(new Vector3f(1, 0, 0));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void clientStartRegistersAndBuildsEveryRendererLayerScreenAndModel() {

        assertEquals(6, host.entityRenderers.size());
        // Five come from the registration event, and the altar's renderer is found as a provider
        // in BlockEntityRenderers.
        assertEquals(6, host.blockEntityRenderers.size(), "five through the event, the altar through BlockEntityRenderers");
        assertTrue(BlockEntityRenderers.getProviders().containsKey(ModBlocks.CHALLENGE_ALTAR_BE.get()));
        assertInstanceOf(ChallengeAltarRenderer.class, host.blockEntityRenderers.get(ModBlocks.CHALLENGE_ALTAR_BE.get()));
        for (EntityType<?> type : List.of(ModEntities.SKELETON_ARCHER.get(), ModEntities.SKELETON_WARLOCK.get(), ModEntities.SKELETON_WARRIOR.get())) {
            GeoEntityRenderer<?> renderer = (GeoEntityRenderer<?>) host.entityRenderers.get(type);
            assertTrue(renderer.getRenderLayers().stream().anyMatch(KingsAuraRenderLayer.class::isInstance), type.toString());
        }
        // Each player renderer, one per model kind, must carry the back-item layer.
        host.playerRenderers.values().forEach(renderer ->
                assertTrue(((LivingEntityRenderer<?, ?>) renderer).getLayers().stream().anyMatch(BackItemRenderLayer.class::isInstance)));
        assertTrue(host.menuScreens.getScreens().containsKey(ModMenus.QUIVER_MENU.get()));
        // The added models hold exactly one entry.
        assertEquals(1, host.additionalModels.getModels().size());

        // A render call runs the mod's renderer code over the stand-in, which draws nothing.
        host.entityRenderers.forEach((type, renderer) -> {
            Entity entity = type.create(host.level);
            ((EntityRenderer) renderer).render(entity, 0.0F, 0.5F, new PoseStack(), MultiBufferSource.NONE, 0xF000F0);
        });
        host.blockEntityRenderers.forEach((type, renderer) -> {
            // For each block entity type, the first registered block whose default state the type
            // accepts is placed at the origin, so a block entity of that type is there to render.
            BlockState state = BuiltInRegistries.BLOCK.stream().map(b -> b.defaultBlockState()).filter(((BlockEntityType) type)::isValid).findFirst().orElseThrow();
            host.level.setBlock(BlockPos.ZERO, state, 3);
            BlockEntity blockEntity = host.level.getBlockEntity(BlockPos.ZERO);
            ((BlockEntityRenderer) renderer).render(blockEntity, 0.5F, new PoseStack(), MultiBufferSource.NONE, 0xF000F0, 0);
        });

        // A trophy is drawn turned to its facing: on a floor by its rotation (4 steps, 90 degrees), on a wall toward the room.
        BlockState trophy = ModBlocks.SKELETON_KING_TROPHY.get().defaultBlockState();
        // At ROTATION 4 the east axis ends up pointing toward negative z, that is north.
        assertTrue(new Vector3f(0, 0, -1).equals(drawnEast(trophy.setValue(TrophyBlock.ROTATION, 4)), 1e-5F));
        // A trophy on a wall facing SOUTH leaves the east axis where it was.
        assertTrue(new Vector3f(1, 0, 0).equals(drawnEast(trophy.setValue(TrophyBlock.FACING, Direction.SOUTH)), 1e-5F));

        int renderers = 0;
        for (Item item : BuiltInRegistries.ITEM) {
            List<BlockEntityWithoutLevelRenderer> found = new ArrayList<>();
            // A GeoItem hands its renderer to a callback, and initializeClient hands over the
            // custom renderer from the client extensions. Both go into found, so one item can add
            // two entries.
            if (item instanceof GeoItem geoItem) geoItem.createGeoRenderer(provider -> found.add(provider.getGeoItemRenderer()));
            item.initializeClient(extensions -> found.add(extensions.getCustomRenderer()));
            for (BlockEntityWithoutLevelRenderer renderer : found) {
                assertNotNull(renderer, item.toString());
                for (ItemDisplayContext context : ItemDisplayContext.values()) {
                    renderer.renderByItem(new ItemStack(item), context, new PoseStack(), MultiBufferSource.NONE, 0xF000F0, 0);
                }
                renderers++;
            }
        }
        // This counts renderers rather than items, so an item that hands one out through both
        // paths counts twice.
        assertEquals(12, renderers, "every GeckoLib item hands out its renderer");
    }
}
