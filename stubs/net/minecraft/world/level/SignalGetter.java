// Stand-in for Minecraft's SignalGetter: redstone signal queries (a block is powered when a neighbour emits a signal towards it; no wire is simulated).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public interface SignalGetter extends BlockGetter {
    default boolean m_276867_(BlockPos pos) {
        for (Direction d : Direction.values()) if (m_8055_(pos.m_121945_(d)).m_60746_(this, pos.m_121945_(d), d) > 0) return true;
        return false;
    }
}
