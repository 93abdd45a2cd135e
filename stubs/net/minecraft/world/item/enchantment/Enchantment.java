// Stand-in for Minecraft's Enchantment (plain; only what this mod uses): an entry of the data-driven
// enchantment registry; its effects are not modelled.
package net.minecraft.world.item.enchantment;

public record Enchantment(int maxLevel) {
}
