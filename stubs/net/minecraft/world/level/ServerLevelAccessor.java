// Stand-in for Minecraft's ServerLevelAccessor (plain; only what this mod uses).
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel getLevel();
}
