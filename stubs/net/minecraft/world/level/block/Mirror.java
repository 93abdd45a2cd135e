// Stand-in for Minecraft's Mirror (plain; only what this mod uses: the dungeon places nothing mirrored).
package net.minecraft.world.level.block;

public enum Mirror {
    NONE
}
