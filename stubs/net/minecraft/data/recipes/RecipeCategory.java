// Stand-in for Minecraft's RecipeCategory (plain; only what this mod uses).
package net.minecraft.data.recipes;

public enum RecipeCategory {
    MISC
}
