// Stand-in for Minecraft's StructureProcessorList (plain; only what this mod uses): processors are
// not run; the empty list is all there is.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructureProcessorList {
}
