// Stand-in for Minecraft's EnchantedBookItem (plain; only what this mod uses).
package net.minecraft.world.item;

public class EnchantedBookItem extends Item {
    public EnchantedBookItem(Properties properties) {
        super(properties);
    }
}
