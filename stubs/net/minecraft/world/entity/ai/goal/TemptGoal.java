// Stand-in for Minecraft's TemptGoal: follows the nearest player holding a tempting item.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;
import javax.annotation.Nullable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.Ingredient;

public class TemptGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    @Nullable protected Player player;
    private int calmDown;
    private final Ingredient items;

    /**
     * canScare is ignored here; in Minecraft a true value makes the mob stop following a nearby
     * player who moves or turns sharply.
     */
    public TemptGoal(PathfinderMob mob, double speedModifier, Ingredient items, boolean canScare) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.items = items;
        setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    private boolean shouldFollow(Player p) {
        return items.test(p.m_21120_(InteractionHand.MAIN_HAND)) || items.test(p.m_21120_(InteractionHand.OFF_HAND));
    }

    @Override
    public boolean canUse() {
        if (calmDown > 0) {
            calmDown--;
            return false;
        }
        player = mob.m_9236_().m_6443_(Player.class, mob.m_20191_().m_82377_(10.0, 10.0, 10.0),
                        p -> p.m_6084_() && EntitySelector.f_20406_.test(p) && mob.m_20280_(p) <= 100.0 && shouldFollow(p))
                .stream().min(Comparator.comparingDouble(mob::m_20280_)).orElse(null);
        return player != null;
    }

    @Override public void start() { }

    @Override
    public void stop() {
        player = null;
        mob.m_21573_().m_26573_();
        calmDown = 50;
    }

    @Override
    public void tick() {
        if (player == null) return;
        mob.m_21563_().setLookAt(player.m_20185_(), player.m_20188_(), player.m_20189_());
        if (mob.m_20280_(player) < 6.25) mob.m_21573_().m_26573_();
        else mob.m_21573_().m_5624_(player, speedModifier);
    }
}
