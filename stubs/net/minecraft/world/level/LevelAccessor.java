// Stand-in for Minecraft's LevelAccessor (plain; only what this mod uses).
package net.minecraft.world.level;

public interface LevelAccessor extends BlockGetter, LevelHeightAccessor {
    boolean isClientSide();
}
