/*
 * Sets up the mod's client-only rendering: entity and block entity renderers, the quiver menu
 * screen, one extra standalone model and extra render layers. The renderers are registered first.
 * onAddLayers then fetches the renderers the game has built and attaches the aura layer to three
 * skeleton types and a back-item layer to every player skin renderer. The challenge altar renderer
 * is registered separately during client setup, through the vanilla registry instead of the
 * renderer event.
 */
package com.brimedex.event;

import com.brimedex.block.ModBlocks;
import com.brimedex.block.entity.SkeletonKingRemainsBlockEntity;
import com.brimedex.block.entity.SkeletonKingSummonBlockEntity;
import com.brimedex.client.render.block.ChallengeAltarRenderer;
import com.brimedex.client.render.block.EmblemRenderer;
import com.brimedex.client.render.block.TrophyRenderer;
import com.brimedex.client.render.effect.KingsAuraRenderLayer;
import com.brimedex.client.renderer.block.TombDoorRenderer;
import com.brimedex.client.screen.QuiverScreen;
import com.brimedex.entity.AuraBearer;
import com.brimedex.entity.ModEntities;
import com.brimedex.entity.client.RuneRenderer;
import com.brimedex.entity.client.SkeletonArcherRenderer;
import com.brimedex.entity.client.SkeletonKingRenderer;
import com.brimedex.entity.client.SkeletonWarlockRenderer;
import com.brimedex.entity.client.SkeletonWarriorRenderer;
import com.brimedex.entity.client.TombArrowRenderer;
import com.brimedex.item.client.layer.BackItemRenderLayer;
import com.brimedex.item.menu.ModMenus;
import com.brimedex.item.menu.QuiverMenu;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoBlockRenderer;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Limited to the physical client, so none of these client classes load on a dedicated server.
 */
@EventBusSubscriber(modid = "brimedex", value = Dist.CLIENT)
public class ClientModEvents {
    /**
     * Used only by addLayer, to report which renderer each skeleton type received.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("ClientModEvents");

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each entity type gets a renderer factory, which the game calls when it builds its
        // renderers.
        event.registerEntityRenderer(ModEntities.SKELETON_WARRIOR.get(), SkeletonWarriorRenderer::new);
        event.registerEntityRenderer(ModEntities.TOMB_ARROW.get(), TombArrowRenderer::new);
        event.registerEntityRenderer(ModEntities.SKELETON_ARCHER.get(), SkeletonArcherRenderer::new);
        event.registerEntityRenderer(ModEntities.SKELETON_WARLOCK.get(), SkeletonWarlockRenderer::new);
        event.registerEntityRenderer(ModEntities.RUNE.get(), RuneRenderer::new);
        event.registerEntityRenderer(ModEntities.SKELETON_KING.get(), SkeletonKingRenderer::new);

        event.registerBlockEntityRenderer(ModBlocks.TROPHY_BLOCK_ENTITY.get(), TrophyRenderer::new);

        // Both king blocks use an inline GeckoLib model that returns the same fixed resource paths
        // for every instance. This one takes its geometry from the entity folder.
        event.registerBlockEntityRenderer(ModBlocks.SKELETON_KING_REMAINS_BLOCK_ENTITY.get(), context ->
                new GeoBlockRenderer<>(new GeoModel<SkeletonKingRemainsBlockEntity>() {
                    @Override
                    public ResourceLocation getModelResource(SkeletonKingRemainsBlockEntity animatable) {
                        return ResourceLocation.fromNamespaceAndPath("brimedex", "geo/entity/skeleton_king.geo.json");
                    }
                    @Override
                    public ResourceLocation getTextureResource(SkeletonKingRemainsBlockEntity animatable) {
                        return ResourceLocation.fromNamespaceAndPath("brimedex", "textures/block/skeleton_king_trophy.png");
                    }
                    @Override
                    public ResourceLocation getAnimationResource(SkeletonKingRemainsBlockEntity animatable) {
                        return ResourceLocation.fromNamespaceAndPath("brimedex", "animations/block/skeleton_king_remains.animation.json");
                    }
                })
        );

        // Uses the same texture as the remains block, but its geometry and animations come from
        // block-folder files.
        event.registerBlockEntityRenderer(ModBlocks.SKELETON_KING_SUMMON_BLOCK_ENTITY.get(), context ->
                new GeoBlockRenderer<>(new GeoModel<SkeletonKingSummonBlockEntity>() {
                    @Override
                    public ResourceLocation getModelResource(SkeletonKingSummonBlockEntity animatable) {
                        return ResourceLocation.fromNamespaceAndPath("brimedex", "geo/block/skeleton_king.geo.json");
                    }
                    @Override
                    public ResourceLocation getTextureResource(SkeletonKingSummonBlockEntity animatable) {
                        return ResourceLocation.fromNamespaceAndPath("brimedex", "textures/block/skeleton_king_trophy.png");
                    }
                    @Override
                    public ResourceLocation getAnimationResource(SkeletonKingSummonBlockEntity animatable) {
                        return ResourceLocation.fromNamespaceAndPath("brimedex", "animations/block/skeleton_king.animation.json");
                    }
                })
        );

        event.registerBlockEntityRenderer(
                ModBlocks.TOMB_DOOR_BLOCK_ENTITY.get(),
                context -> new TombDoorRenderer()
        );

        event.registerBlockEntityRenderer(
                ModBlocks.EMBLEM_BLOCK_ENTITY.get(),
                EmblemRenderer::new
        );
    }

    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        // The menu is cast to QuiverMenu, so this screen factory expects only quiver menus.
        event.register(ModMenus.QUIVER_MENU.get(), (menu, inventory, title) ->
                new QuiverScreen((QuiverMenu) menu, inventory, title)
        );
    }

    @SubscribeEvent
    public static void onModelRegister(ModelEvent.RegisterAdditional event) {
        // Registers a standalone model that no block state refers to, so that it still gets loaded
        // and baked for later lookup.
        event.register(ModelResourceLocation.standalone(
                ResourceLocation.parse("brimedex:block/kings_aura")));
    }

    @SubscribeEvent
    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        // The king is not in this list, so its renderer gets no aura layer here.
        addLayer(event, ModEntities.SKELETON_ARCHER.get(), SkeletonArcherRenderer.class);
        addLayer(event, ModEntities.SKELETON_WARLOCK.get(), SkeletonWarlockRenderer.class);
        addLayer(event, ModEntities.SKELETON_WARRIOR.get(), SkeletonWarriorRenderer.class);

        for (PlayerSkin.Model skinModel : event.getSkins()) {
            // getSkin returns a wildcard renderer. The instanceof check guards the unchecked cast
            // to the player renderer type that BackItemRenderLayer is built with.
            EntityRenderer<? extends Player> genericRenderer = event.getSkin(skinModel);

            if (genericRenderer instanceof LivingEntityRenderer<?, ?>) {
                @SuppressWarnings("unchecked")
                LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> playerRenderer =
                        (LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>>) genericRenderer;

                playerRenderer.addLayer(new BackItemRenderLayer(playerRenderer));
            }
        }
    }

    /**
     * The type bounds require the entity to be living, GeckoLib-animatable and an AuraBearer, so
     * the aura layer can be typed for it. rendererClass.cast throws if the renderer is a GeckoLib
     * renderer of a different class. A renderer that isn't a GeckoLib renderer only logs a
     * warning.
     */
    private static <T extends LivingEntity & GeoAnimatable & AuraBearer> void addLayer(
            EntityRenderersEvent.AddLayers event,
            EntityType<T> entityType,
            Class<? extends GeoEntityRenderer<T>> rendererClass) {
        Object rendererObj = event.getRenderer(entityType);
        LOGGER.info("Renderer for {}: {}", entityType, rendererObj);
        if (rendererObj instanceof GeoEntityRenderer<?>) {
            GeoEntityRenderer<T> geoRenderer = rendererClass.cast(rendererObj);
            geoRenderer.addRenderLayer(new KingsAuraRenderLayer<>(geoRenderer));
            LOGGER.info("Added KingsAuraRenderLayer to {}", entityType);
        } else {
            LOGGER.warn("Renderer for {} is not a GeoEntityRenderer", entityType);
        }
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the registration to the main thread until after the parallel setup
        // phase.
        event.enqueueWork(() -> {
            BlockEntityRenderers.register(
                    ModBlocks.CHALLENGE_ALTAR_BE.get(),
                    ChallengeAltarRenderer::new
            );
        });
    }
}
