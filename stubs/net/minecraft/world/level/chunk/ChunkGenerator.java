// Stand-in for Minecraft's ChunkGenerator: no noise terrain; heights come from the level's stored blocks.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

public class ChunkGenerator {
    private final int surfaceY;

    public ChunkGenerator() { this(64); }
    public ChunkGenerator(int surfaceY) { this.surfaceY = surfaceY; }

    /**
     * Uses stored heights or the fixed surfaceY; Minecraft derives this height from terrain noise.
     */
    public int m_223235_(int x, int z, Heightmap.Types type, LevelHeightAccessor heights, RandomState random) {
        if (heights instanceof LevelReader level) {
            int y = level.m_6924_(type, x, z);
            if (y > level.m_141937_()) return y;
        }
        return surfaceY;
    }
}
