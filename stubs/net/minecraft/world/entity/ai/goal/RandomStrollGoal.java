// Stand-in for Minecraft's RandomStrollGoal: now and then sends the mob's navigation to a random nearby spot.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import javax.annotation.Nullable;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class RandomStrollGoal extends Goal {
    protected final PathfinderMob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected final double speedModifier;
    protected int interval;

    public RandomStrollGoal(PathfinderMob mob, double speedModifier) { this(mob, speedModifier, 120); }

    public RandomStrollGoal(PathfinderMob mob, double speedModifier, int interval) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.interval = interval;
        setFlags(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (mob.m_20160_()) return false;
        if (mob.m_217043_().m_188503_(Math.max(1, interval / 2)) != 0) return false;
        Vec3 pos = getPosition();
        if (pos == null) return false;
        wantedX = pos.f_82479_;
        wantedY = pos.f_82480_;
        wantedZ = pos.f_82481_;
        return true;
    }

    /**
     * Gives any spot within 10 blocks on X and Z at the mob's own height, unchecked; Minecraft's
     * searches for a reachable spot up to 7 blocks up or down.
     */
    @Nullable
    protected Vec3 getPosition() { return randomOffset(10, 0); }

    protected Vec3 randomOffset(int horizontal, int vertical) {
        RandomSource random = mob.m_217043_();
        return new Vec3(mob.m_20185_() + random.m_188503_(2 * horizontal + 1) - horizontal,
                mob.m_20186_() + (vertical > 0 ? random.m_188503_(2 * vertical + 1) - vertical : 0),
                mob.m_20189_() + random.m_188503_(2 * horizontal + 1) - horizontal);
    }

    @Override public boolean canContinueToUse() { return !mob.m_21573_().m_26571_() && !mob.m_20160_(); }

    @Override public void start() { mob.m_21573_().m_26519_(wantedX, wantedY, wantedZ, speedModifier); }

    @Override public void stop() { mob.m_21573_().m_26573_(); }
}
