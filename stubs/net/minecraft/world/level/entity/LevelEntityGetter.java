// Stand-in for Minecraft's LevelEntityGetter (plain; only what this mod uses).
package net.minecraft.world.level.entity;

public interface LevelEntityGetter<T> {
    Iterable<T> getAll();
}
