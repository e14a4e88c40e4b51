// Stand-in for Minecraft's ClipContext: a ray from one point to another and what it stops at.
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final ClipContext.Fluid fluid;

    /**
     * The block mode and entity are ignored here, while Minecraft uses them to choose the shape
     * and collision context.
     */
    public ClipContext(Vec3 from, Vec3 to, ClipContext.Block block, ClipContext.Fluid fluid, @Nullable Entity entity) {
        this.from = from; this.to = to; this.fluid = fluid;
    }

    public Vec3 m_45693_() { return to; }
    public Vec3 m_45702_() { return from; }

    boolean hits(BlockGetter level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (!state.m_60795_() && !state.m_60812_(level, pos).m_83281_()) return true;
        return fluid == ClipContext.Fluid.ANY && !level.m_6425_(pos).m_76178_();
    }

    public enum Block { COLLIDER }
    public enum Fluid { NONE, ANY }
}
