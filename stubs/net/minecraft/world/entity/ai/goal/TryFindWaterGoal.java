// Stand-in for Minecraft's TryFindWaterGoal: a water mob on dry land heads for a water block close by.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.PathfinderMob;

public class TryFindWaterGoal extends Goal {
    private final PathfinderMob mob;

    public TryFindWaterGoal(PathfinderMob mob) { this.mob = mob; }

    @Override
    public boolean canUse() {
        return mob.m_20096_() && !mob.m_9236_().m_6425_(mob.m_20183_()).m_205070_(FluidTags.f_13131_);
    }

    @Override
    public void start() {
        BlockPos here = mob.m_20183_();
        // Unlike Minecraft's version, this skips the mob's own column when it looks for water.
        for (BlockPos pos : BlockPos.m_121940_(here.m_7918_(-2, -2, -2), here.m_7918_(2, 0, 2))) {
            if (pos.m_123341_() == here.m_123341_() && pos.m_123343_() == here.m_123343_()) continue;
            if (mob.m_9236_().m_6425_(pos).m_205070_(FluidTags.f_13131_)) {
                mob.m_21573_().m_26519_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 1.0);
                return;
            }
        }
    }
}
