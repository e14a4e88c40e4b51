// Stand-in for Minecraft's TargetGoal: keeps a chosen target while it stays alive, attackable and in follow range.
package net.minecraft.world.entity.ai.goal.target;

import javax.annotation.Nullable;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    @Nullable protected LivingEntity targetMob;
    protected int unseenMemoryTicks = 60;
    private int unseenTicks;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    protected double getFollowDistance() {
        AttributeInstance range = mob.m_21051_(Attributes.f_22277_);
        return range == null ? 16.0 : range.m_22135_();
    }

    protected boolean canAttack(@Nullable LivingEntity target) {
        return target != null && target != mob && target.m_6084_() && EntitySelector.f_20406_.test(target)
                && (!mustSee || mob.m_142582_(target));
    }

    /**
     * Unlike Minecraft's version, this keeps a target that is on the mob's own team.
     */
    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.m_5448_();
        if (target == null) target = targetMob;
        if (target == null || !target.m_6084_() || !EntitySelector.f_20406_.test(target)) return false;
        double follow = getFollowDistance();
        if (mob.m_20280_(target) > follow * follow) return false;
        if (mustSee) {
            if (mob.m_142582_(target)) unseenTicks = 0;
            else if (++unseenTicks > unseenMemoryTicks) return false;
        }
        mob.m_6710_(target);
        return true;
    }

    @Override
    public void start() { unseenTicks = 0; }

    @Override
    public void stop() {
        mob.m_6710_(null);
        targetMob = null;
    }
}
