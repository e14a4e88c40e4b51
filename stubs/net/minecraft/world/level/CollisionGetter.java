// Stand-in for Minecraft's CollisionGetter: block collision tests and the world border.
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface CollisionGetter extends BlockGetter {
    WorldBorder m_6857_();

    /**
     * Only the bounds of block shapes count here, not entities, the border or exact shapes, and
     * boxes over a million cells count as free.
     */
    default boolean m_45756_(@Nullable Entity entity, AABB box) {
        int x0 = (int) Math.floor(box.f_82288_), y0 = (int) Math.floor(box.f_82289_), z0 = (int) Math.floor(box.f_82290_);
        int x1 = (int) Math.ceil(box.f_82291_), y1 = (int) Math.ceil(box.f_82292_), z1 = (int) Math.ceil(box.f_82293_);
        if ((long) (x1 - x0) * (y1 - y0) * (z1 - z0) > 1_000_000L) return true;
        for (int x = x0; x < x1; x++) for (int y = y0; y < y1; y++) for (int z = z0; z < z1; z++) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = m_8055_(pos);
            if (state.m_60795_()) continue;
            VoxelShape shape = state.m_60812_(this, pos);
            if (!shape.m_83281_() && shape.m_83215_().m_82338_(pos).m_82381_(box)) return false;
        }
        return true;
    }
}
