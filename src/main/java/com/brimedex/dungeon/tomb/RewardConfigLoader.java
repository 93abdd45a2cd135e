/*
 * Builds a fixed list of reward item stacks for the warrior, archer and warlock challenge types on
 * each resource reload and serves them from a static cache. Each list comes from a YAML file of
 * weighted pools. Random rolls and count ranges are resolved once while loading, so every
 * getRewards call for a type returns the same stacks until the next reload. A file that is missing
 * or fails to parse gives that type a hard-coded default list. Events registers the loader with
 * the reload listeners.
 */
package com.brimedex.dungeon.tomb;

import com.brimedex.item.ModItems;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.yaml.snakeyaml.Yaml;

/**
 * Reload listener that rebuilds per-type reward lists from <type>_rewards.yml under
 * brimedex:loot_table/vault_rewards/.
 */
public class RewardConfigLoader implements ResourceManagerReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(RewardConfigLoader.class);
    private static final Map<ChallengeType, List<ItemStack>> REWARDS_CACHE = new ConcurrentHashMap<>();
    private static final Yaml YAML = new Yaml();

    public static List<ItemStack> getRewards(ChallengeType type) {
        // NONE, and any type before the first reload, gets an empty list.
        return REWARDS_CACHE.getOrDefault(type, Collections.emptyList());
    }

    @Override
    public void onResourceManagerReload(ResourceManager resourceManager) {
        // Built in full before the shared cache is touched, and each of the three types ends up
        // with an entry, either parsed or default.
        Map<ChallengeType, List<ItemStack>> newCache = new HashMap<>();

        for (ChallengeType type : List.of(ChallengeType.WARRIOR, ChallengeType.ARCHER, ChallengeType.WARLOCK)) {
            String fileName = type.getSerializedName() + "_rewards.yml";
            ResourceLocation location = ResourceLocation.parse("brimedex:loot_table/vault_rewards/" + fileName);

            try (InputStream stream = resourceManager.open(location)) {
                Map<String, Object> data = YAML.load(stream);
                List<ItemStack> rewards = parseRewards(data);
                newCache.put(type, rewards);
                LOGGER.info("Loaded {} rewards for {} from {}", rewards.size(), type, location);
            } catch (Exception e) {
                // Any exception while opening or parsing, including bad casts or number formats
                // inside parseRewards, lands here and sends only this type to defaults.
                LOGGER.warn("Failed to load reward config for {} from {}, using defaults", type, location);
                newCache.put(type, getDefaultRewards(type));
            }
        }

        // The cache is cleared and refilled as a whole, so no type keeps a list from an earlier
        // reload.
        REWARDS_CACHE.clear();
        REWARDS_CACHE.putAll(newCache);
    }

    private static List<ItemStack> parseRewards(Map<String, Object> data) {
        List<ItemStack> result = new ArrayList<>();
        // Expects a top-level pools list; without one the type gets an empty reward list rather
        // than the defaults.
        List<Map<String, Object>> pools = (List<Map<String, Object>>) data.get("pools");
        if (pools == null) return result;

        Random random = new Random();
        for (Map<String, Object> pool : pools) {
            // rolls is required for each pool, and a missing value throws and sends the whole file
            // to defaults.
            int rolls = ((Number) pool.get("rolls")).intValue();
            List<Map<String, Object>> entries = (List<Map<String, Object>>) pool.get("entries");
            if (entries == null) continue;

            List<EntryInfo> validEntries = new ArrayList<>();
            int totalWeight = 0;
            for (Map<String, Object> entry : entries) {
                String itemId = (String) entry.get("item");
                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(itemId));
                // Ids not in the item registry resolve to air, so they are skipped and add no
                // weight.
                if (item == Items.AIR) {
                    LOGGER.warn("Item {} not found, skipping", itemId);
                    continue;
                }
                int weight = ((Number) entry.get("weight")).intValue();
                
                // 处理数量范围
                int count = 1;
                if (entry.containsKey("count")) {
                    Object countObj = entry.get("count");
                    if (countObj instanceof Number) {
                        count = ((Number) countObj).intValue();
                    } else if (countObj instanceof String range) {
                        // 解析 "1-3" 格式
                        if (range.contains("-")) {
                            String[] parts = range.split("-");
                            int min = Integer.parseInt(parts[0]);
                            int max = Integer.parseInt(parts[1]);
                            // The range is inclusive: "1-3" gives min 1 and max 3, nextInt(3)
                            // yields 0 to 2, so count is 1 to 3. It is fixed for this entry at
                            // load time.
                            count = min + random.nextInt(max - min + 1);
                        } else {
                            count = Integer.parseInt(range);
                        }
                    }
                }
                
                validEntries.add(new EntryInfo(item, count, weight));
                totalWeight += weight;
            }

            if (validEntries.isEmpty()) continue;

            for (int i = 0; i < rolls; i++) {
                // Weighted pick: with weights 3 and 1, totalWeight is 4. An r of 0 to 2 falls
                // under the first running total of 3, and r of 3 reaches the second at 4. If every
                // weight is zero, nextInt throws and the type falls back to defaults.
                int r = random.nextInt(totalWeight);
                int accum = 0;
                for (EntryInfo entry : validEntries) {
                    accum += entry.weight;
                    if (r < accum) {
                        result.add(new ItemStack(entry.item, entry.count));
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * One usable pool entry, with its count already resolved.
     */
    private static class EntryInfo {
        final Item item;
        final int count;
        final int weight;

        EntryInfo(Item item, int count, int weight) {
            this.item = item;
            this.count = count;
            this.weight = weight;
        }
    }

    private static List<ItemStack> getDefaultRewards(ChallengeType type) {
        List<ItemStack> rewards = new ArrayList<>();
        Random random = new Random();

        // Each real type gets its own signature item, 6 to 9 crimson crystals and 3 to 5 diamonds,
        // while NONE matches no case and gets an empty list.
        switch (type) {
            case WARRIOR -> {
                rewards.add(new ItemStack(ModItems.BONE_HATCHET.get()));
                rewards.add(new ItemStack(ModItems.CRIMSON_CRYSTAL.get(), 6 + random.nextInt(4)));
                rewards.add(new ItemStack(Items.DIAMOND, 3 + random.nextInt(3)));
            }
            case ARCHER -> {
                rewards.add(new ItemStack(ModItems.TOMB_BOW.get()));
                rewards.add(new ItemStack(ModItems.CRIMSON_CRYSTAL.get(), 6 + random.nextInt(4)));
                rewards.add(new ItemStack(Items.DIAMOND, 3 + random.nextInt(3)));
            }
            case WARLOCK -> {
                rewards.add(new ItemStack(ModItems.DOOM_STAFF.get()));
                rewards.add(new ItemStack(ModItems.CRIMSON_CRYSTAL.get(), 6 + random.nextInt(4)));
                rewards.add(new ItemStack(Items.DIAMOND, 3 + random.nextInt(3)));
            }
        }
        return rewards;
    }

    @EventBusSubscriber(modid = "brimedex")
    public static class Events {
        @SubscribeEvent
        public static void onAddReloadListener(AddReloadListenerEvent event) {
            // A new loader instance is added on each event, but every instance fills the same
            // static cache.
            event.addListener(new RewardConfigLoader());
        }
        
        @SubscribeEvent
        public static void onDatapackSync(OnDatapackSyncEvent event) {
        }
    }
}
