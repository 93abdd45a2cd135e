// Stand-in for Minecraft's WorldGenLevel (plain; only what this mod uses).
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
}
