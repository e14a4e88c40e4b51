/*
 * Piranha plant that adds a fireball attack on top of the inherited server AI. A cooldown counts
 * down every tick. When it reaches zero and the target is within 16 blocks and in line of sight,
 * the plant plays its "fireball" action and resets the cooldown to 55–74 ticks. The shot itself is
 * scheduled 8 ticks after the action starts.
 */
package com.alderen.entity;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/** A piranha plant that spits fireballs at a target within range and in sight. */
public class FirePiranhaPlantEntity extends PiranhaPlantEntity {
    private static final double FIRE_RANGE = 16.0;

    private int fireTimer = 40;
    /**
     * Delay until a scheduled shot, with -1 meaning none is pending. If the target is gone when
     * the delay runs out, the shot is dropped.
     */
    private int shootIn = -1;

    public FirePiranhaPlantEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder attributes() {
        return PiranhaPlantEntity.attributes().m_22268_(Attributes.f_22276_, 24.0);
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        LivingEntity target = m_5448_();
        if (fireTimer > 0) {
            fireTimer--;
        }
        if (shootIn > 0 && --shootIn == 0 && target != null) {
            shoot(target);
        }
        if (target != null && fireTimer == 0 && m_20270_(target) <= FIRE_RANGE && m_142582_(target)) {
            playAction("fireball");
            fireTimer = 55 + f_19796_.m_188503_(20);
            shootIn = 8;
        }
    }

    private void shoot(LivingEntity target) {
        // The fireball starts at three quarters of the plant's height and is aimed at the target's
        // mid-height.
        double y = m_20186_() + m_20206_() * 0.75;
        double dx = target.m_20185_() - m_20185_();
        double dy = target.m_20227_(0.5) - y;
        double dz = target.m_20189_() - m_20189_();
        PiranhaFireballEntity fireball = new PiranhaFireballEntity(m_9236_(), this, dx, dy, dz);
        fireball.m_6034_(m_20185_(), y, m_20189_());
        m_9236_().m_7967_(fireball);
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11705_, SoundSource.HOSTILE, 0.8f, 1.4f);
    }
}
