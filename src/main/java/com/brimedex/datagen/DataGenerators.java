/*
 * Hooks gatherData onto the mod event bus. When the event fires, gatherData adds ModRecipeProvider
 * to the generator, active only when the event includes server data.
 */
package com.brimedex.datagen;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.DataGenerator;
import net.minecraft.data.PackOutput;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.data.event.GatherDataEvent;

/**
 * 数据生成入口：只在数据生成运行时由 GatherDataEvent 触发。
 */
public class DataGenerators {
    public static void register(IEventBus modEventBus) {
        modEventBus.addListener(GatherDataEvent.class, DataGenerators::gatherData);
    }

    private static void gatherData(GatherDataEvent event) {
        DataGenerator generator = event.getGenerator();
        PackOutput output = generator.getPackOutput();
        CompletableFuture<HolderLookup.Provider> lookupProvider = event.getLookupProvider();
        // The provider gets the pack output and the registry lookup future.
        generator.addProvider(event.includeServer(), new ModRecipeProvider(output, lookupProvider));
    }
}
