// Stand-in for Minecraft's WaterAvoidingRandomFlyingGoal: random flights to a nearby spot in the air.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class WaterAvoidingRandomFlyingGoal extends WaterAvoidingRandomStrollGoal {
    public WaterAvoidingRandomFlyingGoal(PathfinderMob mob, double speedModifier) { super(mob, speedModifier); }

    @Override
    protected Vec3 getPosition() {
        Vec3 pos = randomOffset(8, 0);
        return new Vec3(pos.f_82479_, mob.m_20186_() + mob.m_217043_().m_188503_(5) - 1, pos.f_82481_);
    }
}
