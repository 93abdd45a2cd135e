/*
 * Resolves a GeckoLib baked model for each arrow item from a file path built from the item's
 * registry id. If the file cannot be loaded, it falls back to one default arrow model. Results for
 * both are memoised in static fields. A reload listener registered for client resource reloads
 * empties these caches, so the next lookup rebuilds models from the new resources.
 */
package com.brimedex.client.model;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.loading.FileLoader;
import software.bernie.geckolib.loading.json.raw.Model;
import software.bernie.geckolib.loading.object.BakedModelFactory;
import software.bernie.geckolib.loading.object.GeometryTree;

@EventBusSubscriber(modid = "brimedex", value = Dist.CLIENT)
public class ArrowModelLoader {
    /**
     * The cache is keyed by the derived model location, not by item. It also stores fallback
     * results, so a missing file is only attempted once until the next resource reload.
     */
    private static final Map<ResourceLocation, BakedGeoModel> MODEL_CACHE = new HashMap<>();
    private static final ResourceLocation DEFAULT_ARROW_MODEL = ResourceLocation.parse("brimedex:geo/item/arrow_default.geo.json");
    private static BakedGeoModel defaultModel;

    /**
     * Заметка для разработчиков:
     * При добавлении новых типов стрел создайте соответствующую модель
     * в пути: assets/<namespace>/geo/item/arrow_<namespace>_<item_path>.geo.json
     *
     * Пример: для brimedex:void_arrow
     * Файл: assets/brimedex/geo/item/arrow_brimedex_void_arrow.geo.json
     */
    public static BakedGeoModel getArrowModel(Item arrowItem) {
        // The item's registry id, such as brimedex:void_arrow, supplies both the model's namespace
        // and the file name.
        ResourceLocation itemId = arrowItem.builtInRegistryHolder().key().location();

        // Преобразуем ID предмета в имя модели
        String modelPath = "geo/item/arrow_" + itemId.getNamespace() + "_" +
                itemId.getPath().replace('/', '_') + ".geo.json";

        // Slashes in the item path become underscores. For example, brimedex:void_arrow maps to
        // brimedex:geo/item/arrow_brimedex_void_arrow.geo.json.
        ResourceLocation modelLocation = ResourceLocation.parse(itemId.getNamespace() + ":" + modelPath);

        // Проверяем кэш
        if (MODEL_CACHE.containsKey(modelLocation)) {
            // containsKey is used rather than a null check on get, so a cached null entry is also
            // returned without another load attempt.
            return MODEL_CACHE.get(modelLocation);
        }

        // Загружаем модель
        ResourceManager resourceManager = Minecraft.getInstance().getResourceManager();
        BakedGeoModel model = null;

        // Any exception while reading, parsing or baking, including a missing file, sends the
        // lookup to the default model.
        try {
            // Получаем сырые данные модели через FileLoader
            Model rawModel = FileLoader.loadModelFile(modelLocation, resourceManager);
            // Создаем GeometryTree из сырых данных модели
            GeometryTree tree = GeometryTree.fromModel(rawModel);

            // Получаем BakedModelFactory для соответствующего namespace
            BakedModelFactory factory = BakedModelFactory.getForNamespace(itemId.getNamespace());

            // Создаем BakedGeoModel через factory
            model = factory.constructGeoModel(tree);

        } catch (Exception e) {
            // Если модель не загрузилась, используем модель по умолчанию
            model = getDefaultArrowModel(resourceManager);
        }

        // Кэшируем модель
        MODEL_CACHE.put(modelLocation, model);
        // The cached value can be null if the default model also failed to load.
        return model;
    }

    /**
     * The default model is memoised in defaultModel. A failed load leaves it null, so each later
     * call tries the file again.
     */
    private static BakedGeoModel getDefaultArrowModel(ResourceManager resourceManager) {
        if (defaultModel != null) {
            return defaultModel;
        }

        try {
            // Получаем сырые данные модели по умолчанию
            Model rawDefault = FileLoader.loadModelFile(DEFAULT_ARROW_MODEL, resourceManager);
            GeometryTree defaultTree = GeometryTree.fromModel(rawDefault);
            // The default is always baked with the brimedex namespace factory, whatever item
            // requested it.
            defaultModel = BakedModelFactory.getForNamespace("brimedex")
                    .constructGeoModel(defaultTree);
        } catch (Exception e) {
            defaultModel = null;
        }

        return defaultModel;
    }

    /**
     * This public overload loads with the client's current resource manager whenever nothing is
     * memoised yet.
     */
    public static BakedGeoModel getDefaultArrowModel() {
        if (defaultModel == null) {
            ResourceManager resourceManager = Minecraft.getInstance().getResourceManager();
            return getDefaultArrowModel(resourceManager);
        }
        return defaultModel;
    }

    /**
     * The listener does no preparation work. It waits on the barrier, then clears both caches on
     * the apply executor, so models are rebuilt from the reloaded resources on their next lookup.
     */
    private static final PreparableReloadListener RELOAD_LISTENER = new PreparableReloadListener() {
        @Override
        public @NotNull CompletableFuture<Void> reload(
                PreparationBarrier barrier,
                @NotNull ResourceManager resourceManager,
                @NotNull ProfilerFiller prepareProfiler,
                @NotNull ProfilerFiller applyProfiler,
                @NotNull Executor prepareExecutor,
                @NotNull Executor applyExecutor) {
            return barrier.wait(resourceManager)
                    .thenRunAsync(() -> {
                        // Очищаем кэш при перезагрузке ресурсов
                        MODEL_CACHE.clear();
                        defaultModel = null;
                    }, applyExecutor);
        }
    };

    @SubscribeEvent
    public static void onAddReloadListeners(RegisterClientReloadListenersEvent event) {
        // Registered with the client's resource reloads, which the models come from, so the
        // caches are cleared on the render thread that reads them.
        event.registerReloadListener(RELOAD_LISTENER);
    }
}
