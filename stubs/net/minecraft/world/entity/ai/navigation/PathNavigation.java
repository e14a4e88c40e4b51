// Stand-in for Minecraft's PathNavigation: stores a target and steers the mob toward it in a straight line (no pathfinding).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    protected boolean hasTarget;
    protected double targetX;
    protected double targetY;
    protected double targetZ;
    protected double speedModifier;
    protected boolean canFloat;
    protected double lastDistance = Double.MAX_VALUE;
    protected int stuckTicks;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /**
     * Always returns true; Minecraft's matching method returns false when no path to the point can
     * be made.
     */
    public boolean m_26519_(double x, double y, double z, double speed) {
        if (!hasTarget || Math.abs(x - targetX) + Math.abs(y - targetY) + Math.abs(z - targetZ) > 1.0) {
            lastDistance = Double.MAX_VALUE;
            stuckTicks = 0;
        }
        this.targetX = x;
        this.targetY = y;
        this.targetZ = z;
        this.speedModifier = speed;
        this.hasTarget = true;
        return true;
    }

    public boolean m_5624_(Entity entity, double speed) { return m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speed); }

    public boolean m_26571_() { return !hasTarget; }

    public void m_26573_() { hasTarget = false; }

    public void m_7008_(boolean canFloat) { this.canFloat = canFloat; }

    public void setSpeedModifier(double speed) { this.speedModifier = speed; }

    protected boolean usesVertical() { return false; }

    protected double distanceToTarget() {
        double dx = targetX - mob.m_20185_();
        double dy = usesVertical() ? targetY - mob.m_20186_() : 0.0;
        double dz = targetZ - mob.m_20189_();
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Minecraft's navigation follows a computed path with its own stuck checks; here the target is
     * dropped after more than 40 ticks without gaining 0.01 on the best distance.
     */
    public void tick() {
        if (!hasTarget) return;
        double distance = distanceToTarget();
        stuckTicks = distance < lastDistance - 0.01 ? 0 : stuckTicks + 1;
        lastDistance = Math.min(lastDistance, distance);
        if (distance <= Math.max(0.25, mob.m_20205_() * 0.5) || stuckTicks > 40) {
            hasTarget = false;
            return;
        }
        mob.m_21566_().m_6849_(targetX, targetY, targetZ, speedModifier);
    }
}
