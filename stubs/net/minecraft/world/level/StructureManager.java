// Stand-in for Minecraft's StructureManager (plain; only what this mod uses): passed to pieces, unused.
package net.minecraft.world.level;

public class StructureManager {
}
