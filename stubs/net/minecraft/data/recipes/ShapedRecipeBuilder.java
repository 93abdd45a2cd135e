// Stand-in for Minecraft's ShapedRecipeBuilder (plain; only what this mod uses): a shaped crafting
// recipe written as JSON under the result item's id.
package net.minecraft.data.recipes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public class ShapedRecipeBuilder {
    private final RecipeCategory category;
    private final Item result;
    private final int count;
    private final List<String> rows = new ArrayList<>();
    private final Map<Character, Item> key = new LinkedHashMap<>();
    private final Map<String, Boolean> criteria = new LinkedHashMap<>();

    private ShapedRecipeBuilder(RecipeCategory category, ItemLike result, int count) {
        this.category = category;
        this.result = result.asItem();
        this.count = count;
    }

    public static ShapedRecipeBuilder shaped(RecipeCategory category, ItemLike result, int count) {
        return new ShapedRecipeBuilder(category, result, count);
    }

    public ShapedRecipeBuilder pattern(String row) {
        rows.add(row);
        return this;
    }

    public ShapedRecipeBuilder define(char symbol, ItemLike item) {
        key.put(symbol, item.asItem());
        return this;
    }

    /**
     * The criterion is a bare boolean that is stored unchecked here, whereas Minecraft takes a
     * Criterion that becomes the recipe's unlock advancement.
     */
    public ShapedRecipeBuilder unlockedBy(String name, boolean criterion) {
        criteria.put(name, criterion);
        return this;
    }

    /**
     * The missing-criterion check is the only one made here, whereas Minecraft's builder also
     * rejects an empty pattern, rows of unequal width, and key symbols that are undefined or
     * unused.
     */
    public void save(RecipeOutput output) {
        if (criteria.isEmpty()) throw new IllegalStateException("No way of obtaining recipe " + BuiltInRegistries.ITEM.getKey(result));
        JsonObject json = new JsonObject();
        json.addProperty("type", "minecraft:crafting_shaped");
        json.addProperty("category", category.name().toLowerCase(Locale.ROOT));
        JsonObject keys = new JsonObject();
        key.forEach((symbol, item) -> {
            JsonObject ingredient = new JsonObject();
            ingredient.addProperty("item", BuiltInRegistries.ITEM.getKey(item).toString());
            keys.add(String.valueOf(symbol), ingredient);
        });
        json.add("key", keys);
        JsonArray pattern = new JsonArray();
        rows.forEach(pattern::add);
        json.add("pattern", pattern);
        JsonObject resultJson = new JsonObject();
        resultJson.addProperty("count", count);
        resultJson.addProperty("id", BuiltInRegistries.ITEM.getKey(result).toString());
        json.add("result", resultJson);
        output.accept(BuiltInRegistries.ITEM.getKey(result), json);
    }
}
