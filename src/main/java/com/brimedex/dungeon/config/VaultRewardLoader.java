/*
 * Loads vault reward configs from YAML on the classpath and keeps them in a static map keyed by
 * file name. load returns the cached object when one is present; otherwise it parses the file
 * under data/brimedex/loot_table/vault_rewards/ and stores the result. A reload listener, added
 * through the AddReloadListenerEvent subscriber, empties the map after each data reload, so later
 * calls parse the files again.
 */
package com.brimedex.dungeon.config;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

import org.jetbrains.annotations.NotNull;
import org.yaml.snakeyaml.Yaml;

/**
 * 金库奖励配置加载器。
 */
public class VaultRewardLoader {
    /**
     * Keyed by the path argument as given, not by the full resource path.
     */
    private static final Map<String, VaultRewardConfig> CACHE = new HashMap<>();

    /**
     * 加载金库奖励配置。
     *
     * @param path 配置文件路径，如 "vault_reward_tuff.yaml"
     * @return 配置对象
     */
    public static VaultRewardConfig load(String path) {
        // containsKey is used instead of a null check on get, so a file that parsed to null is
        // cached and returned as null.
        if (CACHE.containsKey(path)) {
            return CACHE.get(path);
        }
        String resourcePath = "/data/brimedex/loot_table/vault_rewards/" + path;
        try (InputStream is = VaultRewardLoader.class.getResourceAsStream(resourcePath)) {
            if (is == null) {
                throw new RuntimeException("Vault reward config not found: " + resourcePath);
            }
            Yaml yaml = new Yaml();
            VaultRewardConfig config = yaml.loadAs(is, VaultRewardConfig.class);
            // Only successful parses are stored; a failed load throws and is attempted again on
            // the next call.
            CACHE.put(path, config);
            return config;
        } catch (Exception e) {
            throw new RuntimeException("Failed to load vault reward config: " + path, e);
        }
    }

    /**
     * 重载监听器，用于在数据重载时清空缓存。
     */
    private static final PreparableReloadListener RELOAD_LISTENER = new PreparableReloadListener() {
        @Override
        public @NotNull CompletableFuture<Void> reload(PreparationBarrier barrier, @NotNull ResourceManager manager, @NotNull ProfilerFiller prepareProfiler, @NotNull ProfilerFiller applyProfiler, @NotNull Executor prepareExecutor, @NotNull Executor applyExecutor) {
            // Nothing is prepared. The listener waits at the barrier, then clears the cache on the
            // apply executor.
            return barrier.wait(manager).thenRunAsync(() -> {
                CACHE.clear();
            }, applyExecutor);
        }
    };

    @EventBusSubscriber(modid = "brimedex")
    public static class Events {
        @SubscribeEvent
        public static void onAddReloadListeners(AddReloadListenerEvent event) {
            event.addListener(RELOAD_LISTENER);
        }
    }
}
