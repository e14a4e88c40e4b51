// Stand-in for Minecraft's PanicGoal: after being hurt, runs to a random nearby spot.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.PathfinderMob;

public class PanicGoal extends Goal {
    protected final PathfinderMob mob;
    protected final double speedModifier;
    protected double posX;
    protected double posY;
    protected double posZ;
    protected boolean isRunning;

    public PanicGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        setFlags(EnumSet.of(Goal.Flag.MOVE));
    }

    protected boolean shouldPanic() {
        return mob.getLastHurtByMob() != null && mob.f_19797_ - mob.getLastHurtByMobTimestamp() < 100 || mob.m_6060_();
    }

    @Override
    public boolean canUse() {
        if (!shouldPanic()) return false;
        // Picks any spot up to 5 blocks off on X and Z at the mob's own height, unchecked;
        // Minecraft searches for a reachable spot.
        posX = mob.m_20185_() + mob.m_217043_().m_188503_(11) - 5;
        posY = mob.m_20186_();
        posZ = mob.m_20189_() + mob.m_217043_().m_188503_(11) - 5;
        return true;
    }

    @Override
    public void start() {
        mob.m_21573_().m_26519_(posX, posY, posZ, speedModifier);
        isRunning = true;
    }

    @Override public void stop() { isRunning = false; }

    @Override public boolean canContinueToUse() { return !mob.m_21573_().m_26571_(); }
}
