// Stand-in for Minecraft's AvoidEntityGoal: runs away from the nearest entity of a class that comes too close.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    protected final PathfinderMob mob;
    private final double walkSpeedModifier;
    private final double sprintSpeedModifier;
    @Nullable protected T toAvoid;
    protected final float maxDist;
    protected final Class<T> avoidClass;
    protected final Predicate<LivingEntity> avoidPredicate;
    @Nullable protected Vec3 flee;

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double walkSpeedModifier, double sprintSpeedModifier) {
        this(mob, avoidClass, maxDist, walkSpeedModifier, sprintSpeedModifier, e -> true);
    }

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double walkSpeedModifier, double sprintSpeedModifier,
            Predicate<LivingEntity> avoidPredicate) {
        this.mob = mob;
        this.avoidClass = avoidClass;
        this.maxDist = maxDist;
        this.walkSpeedModifier = walkSpeedModifier;
        this.sprintSpeedModifier = sprintSpeedModifier;
        this.avoidPredicate = avoidPredicate;
        setFlags(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        toAvoid = mob.m_9236_().m_6443_(avoidClass, mob.m_20191_().m_82377_(maxDist, 3.0, maxDist),
                        e -> e != mob && e.m_6084_() && EntitySelector.f_20406_.test(e) && avoidPredicate.test(e)
                                && mob.m_20280_(e) <= (double) (maxDist * maxDist))
                .stream().min(Comparator.comparingDouble(mob::m_20280_)).orElse(null);
        if (toAvoid == null) return false;
        Vec3 away = mob.m_20182_().m_82546_(toAvoid.m_20182_());
        away = new Vec3(away.f_82479_, 0.0, away.f_82481_);
        if (away.m_82556_() < 1.0E-4) away = new Vec3(mob.m_217043_().m_188500_() - 0.5, 0.0, mob.m_217043_().m_188500_() - 0.5);
        // The flee point lies straight away, 8 to 16 blocks out, and is never checked. Minecraft
        // picks a random position away from the threat and fails when no path exists or the
        // position is not farther from the threat.
        flee = mob.m_20182_().m_82549_(away.m_82541_().m_82490_(8.0 + mob.m_217043_().m_188503_(9)));
        return true;
    }

    @Override public void start() { mob.m_21573_().m_26519_(flee.f_82479_, flee.f_82480_, flee.f_82481_, walkSpeedModifier); }

    @Override public boolean canContinueToUse() { return !mob.m_21573_().m_26571_(); }

    @Override public void stop() { toAvoid = null; }

    @Override
    public void tick() {
        if (toAvoid == null) return;
        mob.m_21573_().setSpeedModifier(mob.m_20280_(toAvoid) < 49.0 ? sprintSpeedModifier : walkSpeedModifier);
    }
}
