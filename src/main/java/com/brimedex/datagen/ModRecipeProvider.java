/*
 * Generates the mod's crafting recipes during data generation; buildRecipes sends one shaped Tomb
 * Quiver recipe, yielding one item, to the given output.
 */
package com.brimedex.datagen;

import com.brimedex.item.ModItems;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.recipes.ShapedRecipeBuilder;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.NotNull;

public class ModRecipeProvider extends RecipeProvider {
    public ModRecipeProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        super(output, registries);
    }

    /**
     * The three rows take one crimson crystal (A), four leather (B) and two iron ingots (C), with
     * spaces as empty slots. Each letter used in a pattern needs a define call. The recipe unlocks
     * once the player holds a crimson crystal.
     */
    @Override
    protected void buildRecipes(@NotNull RecipeOutput consumer) {
        // Tomb Quiver: Shaped crafting
        ShapedRecipeBuilder.shaped(RecipeCategory.MISC, ModItems.TOMB_QUIVER.get(), 1)
                .pattern("AB ")
                .pattern("BCB")
                .pattern(" BC")
                .define('A', ModItems.CRIMSON_CRYSTAL.get())
                .define('B', Items.LEATHER)
                .define('C', Items.IRON_INGOT)
                .unlockedBy("has_crimson_crystal", has(ModItems.CRIMSON_CRYSTAL.get()))
                .save(consumer);
    }
}
