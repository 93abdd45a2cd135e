// Stand-in for Minecraft's MapColor (plain; only what this mod uses).
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor STONE = new MapColor();
}
