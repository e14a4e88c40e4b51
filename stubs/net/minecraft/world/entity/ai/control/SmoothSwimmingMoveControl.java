// Stand-in for Minecraft's SmoothSwimmingMoveControl: steps the mob straight toward its wanted position, slower in water.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class SmoothSwimmingMoveControl extends MoveControl {
    private final float inWaterSpeedModifier;
    private final float outsideWaterSpeedModifier;

    /**
     * The turn limits and applyGravity are ignored here, while Minecraft uses them to cap turning
     * and sink the mob.
     */
    public SmoothSwimmingMoveControl(Mob mob, int maxTurnX, int maxTurnY, float inWaterSpeedModifier, float outsideWaterSpeedModifier, boolean applyGravity) {
        super(mob);
        this.inWaterSpeedModifier = inWaterSpeedModifier;
        this.outsideWaterSpeedModifier = outsideWaterSpeedModifier;
    }

    @Override
    public void tick() {
        if (!wanted) return;
        wanted = false;
        boolean inWater = mob.m_20069_();
        step(stepLength() * (inWater ? inWaterSpeedModifier : outsideWaterSpeedModifier), inWater);
    }
}
