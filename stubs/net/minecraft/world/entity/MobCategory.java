// Stand-in for Minecraft's MobCategory (plain; only what this mod uses).
package net.minecraft.world.entity;

public enum MobCategory {
    /**
     * Fewer than Minecraft's.
     */
    MONSTER, CREATURE, MISC
}
