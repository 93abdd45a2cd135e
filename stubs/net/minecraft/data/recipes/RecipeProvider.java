// Stand-in for Minecraft's RecipeProvider (plain; only what this mod uses): writes each recipe as
// data/<namespace>/recipe/<path>.json under the pack output.
package net.minecraft.data.recipes;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import com.google.gson.GsonBuilder;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.world.level.ItemLike;

public abstract class RecipeProvider implements DataProvider {
    private final PackOutput output;
    private final CompletableFuture<HolderLookup.Provider> registries;

    public RecipeProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        this.output = output;
        this.registries = registries;
    }

    protected abstract void buildRecipes(RecipeOutput output);

    /** The unlock condition "has the item"; advancements are not written, so it is a plain marker. */
    protected static boolean has(ItemLike item) { return item != null; }

    @Override
    public CompletableFuture<?> run() {
        return registries.thenAccept(lookup -> buildRecipes((id, recipe) -> {
            Path file = output.getOutputFolder().resolve("data/" + id.getNamespace() + "/recipe/" + id.getPath() + ".json");
            try {
                Files.createDirectories(file.getParent());
                // Writes every file on each run; Minecraft's providers go through a cache that
                // skips unchanged output.
                Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(recipe));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }));
    }

    @Override
    public String getName() { return "Recipes"; }
}
