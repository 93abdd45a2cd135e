// Stand-in for Minecraft's ItemLike (plain; only what this mod uses).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
