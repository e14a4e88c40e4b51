// Stand-in for Minecraft's LookControl: stores where the mob wants to look and turns its head there.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob mob;
    protected float yMaxRotSpeed;
    protected float xMaxRotAngle;
    protected int lookAtCooldown;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;

    public LookControl(Mob mob) { this.mob = mob; }

    public void setLookAt(double x, double y, double z) { setLookAt(x, y, z, 10.0F, 40.0F); }

    public void setLookAt(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.yMaxRotSpeed = yMaxRotSpeed;
        this.xMaxRotAngle = xMaxRotAngle;
        this.lookAtCooldown = 2;
    }

    public void m_24960_(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        setLookAt(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), yMaxRotSpeed, xMaxRotAngle);
    }

    protected float wantedYaw() {
        double dx = wantedX - mob.m_20185_();
        double dz = wantedZ - mob.m_20189_();
        return (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
    }

    /**
     * Only the head's yaw turns here. Minecraft also pitches the head and, without a look target,
     * turns the head back toward the body.
     */
    public void tick() {
        if (lookAtCooldown <= 0) return;
        lookAtCooldown--;
        mob.f_20885_ = rotateTowards(mob.f_20885_, wantedYaw(), yMaxRotSpeed);
    }

    protected float rotateTowards(float from, float to, float maxDelta) {
        float delta = ((to - from) % 360.0F + 540.0F) % 360.0F - 180.0F;
        return from + Math.max(-maxDelta, Math.min(maxDelta, delta));
    }
}
