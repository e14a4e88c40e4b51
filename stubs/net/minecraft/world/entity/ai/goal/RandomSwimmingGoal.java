// Stand-in for Minecraft's RandomSwimmingGoal: random swims to a nearby water block.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class RandomSwimmingGoal extends RandomStrollGoal {
    public RandomSwimmingGoal(PathfinderMob mob, double speedModifier, int interval) { super(mob, speedModifier, interval); }

    @Override
    protected Vec3 getPosition() {
        for (int i = 0; i < 10; i++) {
            Vec3 pos = randomOffset(10, 7);
            BlockPos block = BlockPos.m_274561_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
            if (mob.m_9236_().m_6425_(block).m_205070_(FluidTags.f_13131_)) return pos;
        }
        return null;
    }
}
