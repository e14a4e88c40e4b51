// Stand-in for Minecraft's BlockGetter: read access to blocks, block entities and fluids, with ray clipping.
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter extends LevelHeightAccessor {
    @Nullable BlockEntity m_7702_(BlockPos pos);
    BlockState m_8055_(BlockPos pos);
    FluidState m_6425_(BlockPos pos);

    /**
     * A hit here is a whole cell, placed where the ray enters it rather than on Minecraft's exact
     * shape, and at most 4096 cells are walked.
     */
    default BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.m_45702_(), to = ctx.m_45693_(), d = to.m_82546_(from);
        int x = (int) Math.floor(from.f_82479_), y = (int) Math.floor(from.f_82480_), z = (int) Math.floor(from.f_82481_);
        int sx = (int) Math.signum(d.f_82479_), sy = (int) Math.signum(d.f_82480_), sz = (int) Math.signum(d.f_82481_);
        double dx = sx == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(d.f_82479_);
        double dy = sy == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(d.f_82480_);
        double dz = sz == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(d.f_82481_);
        double tx = sx == 0 ? Double.MAX_VALUE : (sx > 0 ? x + 1 - from.f_82479_ : from.f_82479_ - x) * dx;
        double ty = sy == 0 ? Double.MAX_VALUE : (sy > 0 ? y + 1 - from.f_82480_ : from.f_82480_ - y) * dy;
        double tz = sz == 0 ? Double.MAX_VALUE : (sz > 0 ? z + 1 - from.f_82481_ : from.f_82481_ - z) * dz;
        Direction face = Direction.m_122372_(-d.f_82479_, -d.f_82480_, -d.f_82481_);
        double t = 0.0;
        for (int i = 0; i < 4096 && t <= 1.0; i++) {
            BlockPos pos = new BlockPos(x, y, z);
            if (ctx.hits(this, pos)) return new BlockHitResult(from.m_82549_(d.m_82490_(t)), face, pos, i == 0);
            if (tx < ty && tx < tz) { t = tx; x += sx; tx += dx; face = sx > 0 ? Direction.WEST : Direction.EAST; }
            else if (ty < tz) { t = ty; y += sy; ty += dy; face = sy > 0 ? Direction.DOWN : Direction.UP; }
            else { t = tz; z += sz; tz += dz; face = sz > 0 ? Direction.NORTH : Direction.SOUTH; }
        }
        // A miss faces along the ray here, while Minecraft's faces back toward the start.
        return BlockHitResult.m_82426_(to, Direction.m_122372_(d.f_82479_, d.f_82480_, d.f_82481_), BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_));
    }
}
