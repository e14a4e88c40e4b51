// Stand-in for Minecraft's SmoothSwimmingLookControl: a look control with a limited head turn.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class SmoothSwimmingLookControl extends LookControl {
    private final int maxYRotFromCenter;

    public SmoothSwimmingLookControl(Mob mob, int maxYRotFromCenter) {
        super(mob);
        this.maxYRotFromCenter = maxYRotFromCenter;
    }

    @Override
    public void tick() {
        super.tick();
        float body = mob.f_20883_;
        // Here the head is clamped. Minecraft instead turns the body 4 degrees a tick toward an
        // out-of-range head.
        mob.f_20885_ = body + Math.max(-maxYRotFromCenter, Math.min(maxYRotFromCenter, rotateTowards(body, mob.f_20885_, 180.0F) - body));
    }
}
