// Stand-in for Minecraft's FlyingMoveControl: steps the mob straight toward its wanted position in three dimensions.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class FlyingMoveControl extends MoveControl {
    /**
     * Unlike Minecraft, maxTurn and hoversInPlace are ignored.
     */
    public FlyingMoveControl(Mob mob, int maxTurn, boolean hoversInPlace) {
        super(mob);
    }

    @Override
    public void tick() {
        if (!wanted) return;
        wanted = false;
        double speed = mob.m_20096_() ? attribute(Attributes.f_22279_, 0.25) : attribute(Attributes.f_22280_, 0.4);
        step(speedModifier * speed, true);
    }
}
