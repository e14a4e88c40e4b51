// Stand-in for Minecraft's ServerChunkCache: every chunk of its ServerLevel counts as loaded.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache extends ChunkSource {
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) { this.level = level; }

    @Override public LevelChunk m_7131_(int chunkX, int chunkZ) { return level.getChunk(chunkX, chunkZ); }
}
