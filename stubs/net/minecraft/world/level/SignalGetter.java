// Stand-in for Minecraft's SignalGetter: redstone signal queries (no redstone is simulated: no signal).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface SignalGetter extends BlockGetter {
    default boolean m_276867_(BlockPos pos) { return false; }
}
