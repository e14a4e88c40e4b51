// Stand-in for Minecraft's ChunkSource: hands out chunk views of a level (every chunk counts as loaded).
package net.minecraft.world.level.chunk;

import javax.annotation.Nullable;

public abstract class ChunkSource {
    @Nullable public abstract LevelChunk m_7131_(int chunkX, int chunkZ);
}
