/*
 * Registers one data component type that stores QuiverContent on item stacks. The persistent codec
 * saves the value with the stack, and the stream codec sends it to clients.
 */
package com.brimedex.item;

import com.brimedex.item.component.QuiverContent;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModDataComponents {
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENT_TYPES =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "brimedex");

    /**
     * cacheEncoding lets repeated encoding of equal values reuse earlier output.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<QuiverContent>> QUIVER_CONTENT =
            DATA_COMPONENT_TYPES.register("quiver_content", () ->
                    DataComponentType.<QuiverContent>builder()
                            .persistent(QuiverContent.CODEC)
                            .networkSynchronized(QuiverContent.STREAM_CODEC)
                            .cacheEncoding()
                            .build()
            );

    /**
     * Must be called with the mod event bus, or QUIVER_CONTENT never resolves.
     */
    public static void register(IEventBus eventBus) {
        DATA_COMPONENT_TYPES.register(eventBus);
    }
}
