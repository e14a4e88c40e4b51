// Stand-in for Minecraft's NearestAttackableTargetGoal: targets the nearest matching entity within follow range.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected final int randomInterval;
    @Nullable protected LivingEntity target;
    @Nullable protected final Predicate<LivingEntity> selector;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) { this(mob, targetType, 10, mustSee, false, null); }

    /**
     * mustReach is ignored here; in Minecraft a true value also requires a path to the target.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach,
            @Nullable Predicate<LivingEntity> selector) {
        super(mob, mustSee);
        this.targetType = targetType;
        this.randomInterval = randomInterval;
        this.selector = selector;
        setFlags(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        if (randomInterval > 0 && mob.m_217043_().m_188503_(randomInterval) != 0) return false;
        findTarget();
        return target != null;
    }

    // Players are searched by range alone; other kinds inside a box 4 blocks high each way.
    protected void findTarget() {
        double follow = getFollowDistance();
        List<? extends LivingEntity> found = targetType == Player.class ? mob.m_9236_().m_6907_()
                : mob.m_9236_().m_45976_(targetType, mob.m_20191_().m_82377_(follow, 4.0, follow));
        target = found.stream().filter(e -> canAttack(e) && (selector == null || selector.test(e)) && mob.m_20280_(e) <= follow * follow)
                .min(Comparator.comparingDouble(mob::m_20280_)).orElse(null);
    }

    @Override
    public void start() {
        mob.m_6710_(target);
        targetMob = target;
        super.start();
    }
}
