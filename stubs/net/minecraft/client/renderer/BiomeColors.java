// Stand-in for Minecraft's BiomeColors: biome tints are not modelled, so the plains grass colour is returned.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

public final class BiomeColors {
    public static final int DEFAULT_GRASS = 0x91BD59;

    private BiomeColors() {}

    public static int m_108793_(BlockAndTintGetter level, BlockPos pos) { return DEFAULT_GRASS; }
}
