package com.alderen.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Red Goomba — a Goomba that goes after targets above it: it stacks
 * when the target is high up, hops toward raised targets, and jumps off
 * a stack toward a target below.
 */
public class RedGoombaEntity extends GoombaEntity {

    /** Cooldown between hops, so it isn't a pogo stick. */
    private int hopCooldown;

    public RedGoombaEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 6.0)
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22281_, 3.0)
                .m_22268_(Attributes.f_22277_, 20.0);
    }

    /** Stacks only when the target is well above it. */
    @Override
    protected boolean wantsToStack() {
        LivingEntity target = m_5448_();
        // It stacks only when the target is more than 1.5 blocks above it.
        return target != null && target.m_20186_() > m_20186_() + 1.5;
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        if (hopCooldown > 0) {
            hopCooldown--;
        }
        LivingEntity target = m_5448_();
        if (target == null) {
            return;
        }
        if (m_20159_()) {
            // Riding: when well above a grounded target, dismount and leap toward it.
            if (m_20186_() > target.m_20186_() + 2.0 && target.m_20096_()) {
                // It dismounts first, so the leap velocity applies to this mob itself and not as a
                // rider.
                m_8127_();
                Vec3 dir = target.m_20182_().m_82546_(m_20182_())
                        .m_82542_(1.0, 0.0, 1.0).m_82541_();
                m_20334_(dir.f_82479_ * 0.35, 0.4, dir.f_82481_ * 0.35);
                f_19812_ = true;
            }
            // Riding mobs never ground-hop, even when they don't leap.
            return;
        }
        // Ground: hop when the target is above and we're on the floor.
        if (hopCooldown == 0 && m_20096_()
                && target.m_20186_() > m_20186_() + 0.6) {
            m_20334_(m_20184_().f_82479_, 0.5, m_20184_().f_82481_);
            f_19812_ = true;
            // The next hop waits a random 30 to 50 ticks.
            hopCooldown = 30 + f_19796_.m_188503_(21);
        }
    }

    public int hopCooldown() {
        return hopCooldown;
    }
}
