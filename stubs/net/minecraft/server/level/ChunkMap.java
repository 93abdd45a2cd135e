// Stand-in for Minecraft's ChunkMap (plain; only what this mod uses): every player of the level
// tracks every chunk.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.world.level.ChunkPos;

public class ChunkMap {
    private final ServerLevel level;

    public ChunkMap(ServerLevel level) {
        this.level = level;
    }

    public List<ServerPlayer> getPlayers(ChunkPos pos, boolean boundaryOnly) { return level.players(); }
}
