// Stand-in for NeoForge's DeferredHolder (plain; only what this mod uses): a registry entry that is
// bound when its register's RegisterEvent fires.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private Holder.Reference<R> holder;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    /**
     * A holder from this method is bound only through a DeferredRegister entry, while NeoForge's
     * binds lazily from the registry on first access.
     */
    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) { return new DeferredHolder<>(key); }

    void bind(Registry<R> registry) { this.holder = registry.getHolder(key).orElse(null); }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (holder == null) throw new NullPointerException("Trying to access unbound value: " + key);
        return (T) holder.value();
    }

    @Override public R value() { return get(); }
    @Override public boolean is(TagKey<R> tag) { return holder != null && holder.is(tag); }
    public ResourceLocation getId() { return key.location(); }
    public ResourceKey<R> getKey() { return key; }
    @Override public String toString() { return "DeferredHolder{" + key + "}"; }
}
