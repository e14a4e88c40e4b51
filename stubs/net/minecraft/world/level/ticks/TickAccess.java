// Stand-in for Minecraft's TickAccess: scheduling of block (or fluid) ticks.
package net.minecraft.world.level.ticks;

import net.minecraft.core.BlockPos;

public interface TickAccess<T> {
    void schedule(BlockPos pos, T type, int delay);
    boolean m_183582_(BlockPos pos, T type);
}
