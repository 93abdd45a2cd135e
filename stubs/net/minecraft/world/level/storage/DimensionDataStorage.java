// Stand-in for Minecraft's DimensionDataStorage (plain; only what this mod uses): one saved data
// object per name, kept in memory; save/load round-trips them through their tags.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> saved = new HashMap<>();
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, n -> saved.containsKey(n)
                ? factory.deserializer().apply(saved.get(n), registries) : factory.constructor().get());
    }

    /** Writes every loaded data object to its tag and forgets the objects, as a save and reload would. */
    public synchronized void saveAndUnload() {
        // Writes all data, dirty or not; Minecraft saves only dirty data.
        cache.forEach((name, data) -> saved.put(name, data.save(new CompoundTag(), registries)));
        cache.clear();
    }
}
