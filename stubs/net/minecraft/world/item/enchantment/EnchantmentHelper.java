// Stand-in for Minecraft's EnchantmentHelper (plain; only what this mod uses).
package net.minecraft.world.item.enchantment;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    public static void setEnchantments(ItemStack stack, ItemEnchantments enchantments) {
        // Always ENCHANTMENTS here; Minecraft uses STORED_ENCHANTMENTS for enchanted books.
        stack.set(DataComponents.ENCHANTMENTS, enchantments);
    }
}
