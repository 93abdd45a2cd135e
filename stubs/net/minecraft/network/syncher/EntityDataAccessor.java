// Stand-in for Minecraft's EntityDataAccessor (plain; only what this mod uses).
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
