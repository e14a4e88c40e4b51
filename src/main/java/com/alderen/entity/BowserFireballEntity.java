/*
 * A Geckolib-animated fireball projectile that loops a single idle animation. On the server it
 * removes itself once its age passes 120 ticks. When it hits anything, the server damages and
 * ignites nearby living entities that are not MarioEnemy, spawns impact particles and then removes
 * the fireball. One class serves more than one registered type: isBlue() compares the entity's own
 * type with BLUE_FIREBALL and picks the blue particles for both the trail and the impact.
 */
package com.alderen.entity;

import com.alderen.ModEntities;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class BowserFireballEntity extends AbstractHurtingProjectile implements GeoEntity {

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.big_fireball.idle");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public BowserFireballEntity(EntityType<? extends BowserFireballEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Fixes the type to BOWSER_FIREBALL; the constructor below takes the type as an argument,
     * which is how another type such as the blue one can be chosen.
     */
    public BowserFireballEntity(Level level, LivingEntity shooter, double dx, double dy, double dz) {
        super(ModEntities.BOWSER_FIREBALL.get(), shooter, dx, dy, dz, level);
    }

    public BowserFireballEntity(EntityType<? extends BowserFireballEntity> type,
                                Level level, LivingEntity shooter,
                                double dx, double dy, double dz) {
        super(type, shooter, dx, dy, dz, level);
    }

    private boolean isBlue() {
        return this.m_6095_() == ModEntities.BLUE_FIREBALL.get();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Despawn after 120 ticks of flight.
        if (!this.m_9236_().f_46443_ && this.f_19797_ > 120) this.m_146870_();
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Damage, particles and removal happen on the server only; the client runs just the super
        // call.
        if (this.m_9236_().f_46443_) return;

        // The search box is the fireball's box grown by 1.5 blocks on every side, so one impact
        // can hit several entities, while MarioEnemy entities are filtered out and never take this
        // damage.
        for (LivingEntity l : this.m_9236_().m_6443_(
                LivingEntity.class, this.m_20191_().m_82400_(1.5),
                e -> !(e instanceof MarioEnemy))) {
            // The owner is passed as the attacker only when it is a LivingEntity; otherwise the
            // damage source gets null.
            LivingEntity shooter = this.m_19749_() instanceof LivingEntity o ? o : null;
            // Fire is applied only when the 7-point hit is accepted, so an entity that refuses the
            // damage is not ignited.
            if (l.m_6469_(this.m_269291_().m_269299_(this, shooter), 7.0f)) {
                l.m_20254_(4);
            }
        }
        if (this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123813_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    1, 0, 0, 0, 0);
            // Twenty particles spread 0.6, 0.4 and 0.6 around the impact point, chosen by the same
            // isBlue() test as the trail.
            sl.m_8767_(isBlue() ? ParticleTypes.f_123745_ : ParticleTypes.f_123744_,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    20, 0.6, 0.4, 0.6, 0.05);
        }
        // Removal follows every hit on the server, whether or not any entity was damaged.
        this.m_146870_();
    }

    @Override
    protected float m_6884_() { return 0.85f; }

    @Override
    protected boolean m_5931_() { return false; }

    @Override
    protected ParticleOptions m_5967_() {
        return isBlue() ? ParticleTypes.f_123745_
                : ParticleTypes.f_123744_;
    }

    @Override
    public boolean m_6087_() { return false; }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // One controller with a transition of 0 keeps the idle loop playing for the entity's whole
        // life.
        controllers.add(new AnimationController<>(this, "main", 0,
                state -> state.setAndContinue(IDLE)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
}
