// Stand-in for Minecraft's PotionContents (plain; only what this mod uses).
package net.minecraft.world.item.alchemy;

public record PotionContents(int getColor) {
}
