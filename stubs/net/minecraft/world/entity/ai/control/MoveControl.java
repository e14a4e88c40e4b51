// Stand-in for Minecraft's MoveControl: stores a wanted position and steps the mob toward it in a straight line.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class MoveControl {
    protected final Mob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected double speedModifier;
    protected boolean wanted;

    public MoveControl(Mob mob) { this.mob = mob; }

    public void m_6849_(double x, double y, double z, double speed) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.speedModifier = speed;
        this.wanted = true;
    }

    public void tick() {
        if (!wanted) return;
        wanted = false;
        step(stepLength(), false);
    }

    protected double stepLength() { return speedModifier * attribute(Attributes.f_22279_, 0.25); }

    protected double attribute(Attribute attribute, double fallback) {
        AttributeInstance instance = mob.m_21051_(attribute);
        return instance == null ? fallback : instance.m_22135_();
    }

    /**
     * This moves the mob itself in a straight line. Minecraft's MoveControl instead turns it at
     * most 90 degrees a tick, sets its speed and forward input, and may make it jump.
     */
    protected void step(double length, boolean vertical) {
        double dx = wantedX - mob.m_20185_();
        double dy = vertical ? wantedY - mob.m_20186_() : 0.0;
        double dz = wantedZ - mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (dx * dx + dz * dz > 1.0E-6) {
            float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
            mob.m_146922_(yaw);
            mob.f_20883_ = yaw;
        }
        if (dist < 1.0E-6 || length <= 0.0) return;
        double scale = Math.min(length, dist) / dist;
        mob.m_6478_(MoverType.SELF, new Vec3(dx * scale, dy * scale, dz * scale));
    }
}
