/*
 * A fireball fired from a shooter along a direction. After each super tick, the server removes it
 * once f_19797_ passes LIFETIME. An entity hit sets fire to the target only if the damage call
 * reports success. The ball is removed on the server for any hit result that reaches m_6532_.
 */
package com.alderen.entity;

import com.alderen.ModEntities;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Small fireball spat by piranha plants.
 *
 * <p>Hits deal 4 damage and set the target alight for 3 seconds. Other
 * {@link MarioEnemy} mobs are not harmed. The ball cannot be hit or picked
 * and disappears on impact or after {@link #LIFETIME} ticks.
 */
public class PiranhaFireballEntity extends AbstractHurtingProjectile {

    private static final float DAMAGE = 4.0f;
    /**
     * Passed to m_20254_ as IGNITE_TICKS / 20 with integer division, so a value that is not a
     * multiple of 20 is truncated. For example, 50 gives 2.
     */
    private static final int IGNITE_TICKS = 60;
    private static final int LIFETIME = 100;

    public PiranhaFireballEntity(EntityType<? extends PiranhaFireballEntity> type, Level level) {
        super(type, level);
    }

    public PiranhaFireballEntity(Level level, LivingEntity shooter,
                                 double dx, double dy, double dz) {
        super(ModEntities.PIRANHA_FIREBALL.get(), shooter, dx, dy, dz, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Removal happens only when f_46443_ is false, and it is checked after the super tick.
        if (!this.m_9236_().f_46443_ && this.f_19797_ > LIFETIME) this.m_146870_();
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        super.m_5790_(hit);
        if (this.m_9236_().f_46443_) return;
        Entity target = hit.m_82443_();
        if (target instanceof MarioEnemy) return;
        // Null when the ball has no owner or the owner is not a LivingEntity.
        LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;
        // Fire is applied only when m_6469_ returns true, so a target that took no damage is not
        // set alight.
        if (target.m_6469_(this.m_269291_().m_269299_(this, owner), DAMAGE)) {
            target.m_20254_(IGNITE_TICKS / 20);
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (!this.m_9236_().f_46443_) {
            this.m_146870_();
        }
    }

    @Override
    protected float m_6884_() { return 0.8f; }

    @Override
    protected boolean m_5931_() { return false; }

    @Override
    protected ParticleOptions m_5967_() { return ParticleTypes.f_175834_; }

    @Override
    public boolean m_6087_() { return false; }

    /**
     * Always false, whatever the source or amount.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) { return false; }
}
