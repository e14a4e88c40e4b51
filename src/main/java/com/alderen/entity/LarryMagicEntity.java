/*
 * Flies as a projectile that, for its first 30 ticks and only on the server, bends its heading
 * toward whatever its owner Mob is targeting, and removes itself after 100 ticks. An entity hit
 * takes 5 damage credited to the bolt and its owner unless it is a MarioEnemy, which the bolt also
 * passes through; any impact then sprays particles and discards the bolt. It refuses all damage,
 * glows, and plays a start animation that runs into an idle loop.
 */
package com.alderen.entity;

import com.alderen.ModEntities;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/** Larry's wand shot: a glowing orb that homes in on its owner's target early in its flight. */
public class LarryMagicEntity extends AbstractHurtingProjectile implements GeoEntity, RenderEffects {

    /**
     * Flat damage dealt to each entity hit that is not a MarioEnemy.
     */
    public static final float DAMAGE = 5.0F;

    /**
     * Homing runs while f_19797_ is below this, so on ticks 0 to 29.
     */
    private static final int HOMING_TICKS = 30;

    private static final RawAnimation IDLE = RawAnimation.begin()
            .thenPlay("animation.magic_projectile.start")
            .thenLoop("animation.magic_projectile.idle");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public LarryMagicEntity(EntityType<? extends LarryMagicEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Constructor used by shoot; the direction components go straight to the parent together with
     * the shooter.
     */
    public LarryMagicEntity(Level level, LivingEntity shooter, double dx, double dy, double dz) {
        super(ModEntities.LARRY_MAGIC.get(), shooter, dx, dy, dz, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Lifetime and homing are handled only where f_46443_ is false, after the parent tick has
        // run.
        if (m_9236_().f_46443_) {
            return;
        }
        // Removes a bolt that has hit nothing after 100 ticks.
        if (this.f_19797_ > 100) {
            this.m_146870_();
            return;
        }
        // Early flight: blend the current heading toward the owner's target.
        if (this.f_19797_ < HOMING_TICKS && this.m_19749_() instanceof Mob owner && owner.m_5448_() != null) {
            // Each homing tick the stored power keeps 85% of itself and adds 15% of a 0.1-length
            // vector toward the target's eyes, e.g. power (0.1, 0, 0) with want (0, 0, 0.1)
            // becomes (0.085, 0, 0.015); without a Mob owner holding a target the power is
            // unchanged.
            Vec3 want = owner.m_5448_().m_146892_().m_82546_(this.m_20182_())
                    .m_82541_().m_82490_(0.1);
            Vec3 power = new Vec3(this.f_36813_, this.f_36814_, this.f_36815_)
                    .m_82490_(0.85).m_82549_(want.m_82490_(0.15));
            this.f_36813_ = power.f_82479_;
            this.f_36814_ = power.f_82480_;
            this.f_36815_ = power.f_82481_;
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        if (this.m_9236_().f_46443_) {
            return;
        }
        Entity target = result.m_82443_();
        // Never damages other Mario enemies.
        if (target instanceof MarioEnemy) {
            return;
        }
        // Owner is null when it isn't a LivingEntity; the bolt itself is always the direct source.
        LivingEntity owner = this.m_19749_() instanceof LivingEntity living ? living : null;
        target.m_6469_(this.m_269291_().m_269104_(this, owner), DAMAGE);
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (this.m_9236_().f_46443_) {
            return;
        }
        // Any hit bursts 14 particles with 0.3 spread and 0.05 speed, then discards the bolt, so
        // each bolt hits at most once.
        if (this.m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123771_, this.m_20185_(), this.m_20186_(),
                    this.m_20189_(), 14, 0.3, 0.3, 0.3, 0.05);
        }
        this.m_146870_();
    }

    @Override
    protected boolean m_5603_(Entity entity) {
        // Passes through other Mario enemies.
        return super.m_5603_(entity) && !(entity instanceof MarioEnemy);
    }

    @Override
    protected float m_6884_() {
        return 0.9F;
    }

    @Override
    protected boolean m_5931_() {
        return false;
    }

    @Override
    protected ParticleOptions m_5967_() {
        return ParticleTypes.f_123771_;
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean glows() {
        return true;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // One controller with no transition time always requests IDLE, which plays the start
        // animation once and then loops idle.
        controllers.add(new AnimationController<>(this, "main", 0,
                state -> state.setAndContinue(IDLE)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
