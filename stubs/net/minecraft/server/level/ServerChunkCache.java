// Stand-in for Minecraft's ServerChunkCache (plain; only what this mod uses).
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;

public class ServerChunkCache {
    public final ChunkMap chunkMap;

    public ServerChunkCache(ServerLevel level) {
        this.chunkMap = new ChunkMap(level);
    }

    /** Would send the block to tracking clients; there is no separate client world here. */
    public void blockChanged(BlockPos pos) { }
}
