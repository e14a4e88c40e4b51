// Stand-in for Minecraft's GoalSelector: runs a mob's goals by priority each tick, one goal per flag.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class GoalSelector {
    private final List<WrappedGoal> availableGoals = new ArrayList<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

    public GoalSelector() {}

    public void m_25352_(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
        // Goals stay sorted by priority here, so tick considers them in priority order. Minecraft
        // keeps them in insertion order.
        availableGoals.sort(Comparator.comparingInt(WrappedGoal::getPriority));
    }

    public void m_25360_(Goal.Flag flag, boolean enabled) {
        if (enabled) disabledFlags.remove(flag); else disabledFlags.add(flag);
    }

    private boolean usesDisabled(WrappedGoal goal) {
        for (Goal.Flag flag : goal.getFlags()) if (disabledFlags.contains(flag)) return true;
        return false;
    }

    private boolean flagsFree(WrappedGoal goal) {
        for (Goal.Flag flag : goal.getFlags()) {
            WrappedGoal holder = lockedFlags.get(flag);
            if (holder != null && holder != goal && holder.isRunning() && !holder.canBeReplacedBy(goal)) return false;
        }
        return true;
    }

    public void tick() {
        for (WrappedGoal goal : new ArrayList<>(availableGoals)) {
            if (goal.isRunning() && (usesDisabled(goal) || !goal.canContinueToUse())) goal.stop();
        }
        lockedFlags.values().removeIf(goal -> !goal.isRunning());
        for (WrappedGoal goal : new ArrayList<>(availableGoals)) {
            if (goal.isRunning() || usesDisabled(goal) || !flagsFree(goal) || !goal.canUse()) continue;
            for (Goal.Flag flag : goal.getFlags()) {
                WrappedGoal holder = lockedFlags.get(flag);
                if (holder != null) holder.stop();
                lockedFlags.put(flag, goal);
            }
            goal.start();
        }
        lockedFlags.values().removeIf(goal -> !goal.isRunning());
        for (WrappedGoal goal : new ArrayList<>(availableGoals)) if (goal.isRunning()) goal.tick();
    }
}
