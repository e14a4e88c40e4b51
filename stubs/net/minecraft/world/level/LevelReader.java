// Stand-in for Minecraft's LevelReader: block, height, sky, light and biome reads.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockAndTintGetter, CollisionGetter, SignalGetter {
    int m_6924_(Heightmap.Types type, int x, int z);
    Holder<Biome> m_204166_(BlockPos pos);
    boolean m_5776_();
    ChunkAccess getChunk(int chunkX, int chunkZ);

    default boolean m_46859_(BlockPos pos) { return m_8055_(pos).m_60795_(); }
    /**
     * Sky visibility and brightness come from the surface heightmap in this stub, not from a light
     * engine as in Minecraft, and block light never counts.
     */
    default boolean m_45527_(BlockPos pos) { return pos.m_123342_() >= m_6924_(Heightmap.Types.WORLD_SURFACE, pos.m_123341_(), pos.m_123343_()); }
    default int m_45524_(BlockPos pos, int darken) { return m_45527_(pos) ? Math.max(0, 15 - darken) : 0; }
    default boolean m_46805_(BlockPos pos) { return true; }
}
