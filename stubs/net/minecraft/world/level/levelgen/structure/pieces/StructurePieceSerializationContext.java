// Stand-in for Minecraft's StructurePieceSerializationContext (plain; only what this mod uses).
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.core.RegistryAccess;

public record StructurePieceSerializationContext(RegistryAccess registryAccess) {
}
