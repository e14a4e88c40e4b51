package com.alderen.entity;

import com.alderen.ModEntities;
import com.alderen.ModRegistry;
import com.alderen.ModSounds;

import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The thrown fireball power-up. It flies forward under light gravity and
 * bounces only off the tops of blocks, up to {@link #MAX_BOUNCES} times;
 * any other impact, water or old age makes it fizzle out.
 *
 * <p>Enemies can throw it too: their balls deal less damage and never hit
 * other enemies. The thrower is never hit by its own ball.</p>
 */
public class PlayerFireballEntity extends ThrowableItemProjectile {

    /** Horizontal speed restored on each bounce. */
    public static final double SPEED = 0.45D;
    /** Upward speed given on each bounce. */
    private static final double BOUNCE = 0.32D;
    private static final int MAX_BOUNCES = 6;
    /** Ticks before the ball fizzles out. */
    private static final int LIFETIME = 80;
    private static final float DAMAGE = 5.0F; // player throws
    private static final float ENEMY_DAMAGE = 3.0F; // enemy throws

    private int bounces;

    public PlayerFireballEntity(EntityType<? extends PlayerFireballEntity> type, Level level) {
        super(type, level);
    }

    public PlayerFireballEntity(Level level, LivingEntity thrower) {
        super(ModEntities.PLAYER_FIREBALL.get(), thrower, level);
    }

    public PlayerFireballEntity(net.minecraft.world.entity.EntityType<? extends PlayerFireballEntity> type,
                                Level level, LivingEntity thrower) {
        super(type, thrower, level);
    }

    protected PlayerFireballEntity(EntityType<? extends PlayerFireballEntity> type, LivingEntity thrower, Level level) {
        super(type, thrower, level);
    }

    protected ParticleOptions trail() {
        return ParticleTypes.f_123744_;
    }

    protected SoundEvent bounceSound() {
        return ModSounds.FIREBALL_BOUNCE.get();
    }

    /** Effect on an entity the ball hits; subclasses may replace it. */
    protected void hitTarget(Entity target) {
        // Fire-immune targets take no damage or fire, yet still hear the hit sound.
        if (!target.m_5825_()) {
            target.m_6469_(this.m_269291_().m_269390_(this, this.m_19749_()),
                    this.thrownByEnemy() ? ENEMY_DAMAGE : DAMAGE);
            // The argument is in seconds, giving 60 ticks of fire.
            target.m_20254_(3); // 3 seconds alight
        }
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                ModSounds.FIREBALL_HIT.get(), SoundSource.PLAYERS, 0.8F, 1.0F);
    }

    /** Item shown for the thrown ball. */
    @Override
    protected Item m_7881_() {
        return ModRegistry.FIREBALL.get();
    }

    /** Gravity per tick. */
    @Override
    protected float m_7139_() {
        // Gravity is lower than a snowball's 0.03 per tick would make it arc.
        return 0.07F;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Clients only draw the trail; bouncing, water and lifetime checks are server-side.
        if (this.m_9236_().f_46443_) {
            this.m_9236_().m_7106_(this.trail(),
                    this.m_20185_(), this.m_20186_() + 0.2D, this.m_20189_(), 0.0D, 0.01D, 0.0D);
            return;
        }

        // Water is checked before age, so a ball in water fizzles with the extinguish sound even
        // when it is also too old.
        if (this.m_20072_()) {
            this.fizzle(true);
        } else if (this.f_19797_ > LIFETIME) {
            this.fizzle(false);
        }
    }

    @Override
    protected void m_8060_(BlockHitResult hit) {
        super.m_8060_(hit);
        if (this.m_9236_().f_46443_) {
            return;
        }
        // bounces++ is post-increment, so bounces 0 to 5 pass and the seventh top hit fizzles;
        // side or underside hits always fizzle.
        if (hit.m_82434_() == Direction.UP && this.bounces++ < MAX_BOUNCES) {
            // Hop back up, resetting the flat heading to the throw speed.
            Vec3 v = this.m_20184_();
            Vec3 forward = new Vec3(v.f_82479_, 0.0D, v.f_82481_);
            // A ball falling almost straight down keeps its tiny heading instead of normalizing a
            // near-zero vector.
            forward = forward.m_82556_() > 1.0E-4D
                    ? forward.m_82541_().m_82490_(SPEED)
                    : forward;
            // Vertical speed is replaced by BOUNCE, so every hop reaches the same height whatever
            // the fall speed.
            this.m_20334_(forward.f_82479_, BOUNCE, forward.f_82481_);
            this.m_5496_(this.bounceSound(), 0.5F, 1.0F);
        } else {
            this.fizzle(false);
        }
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        super.m_5790_(hit);
        if (this.m_9236_().f_46443_) return;
        this.hitTarget(hit.m_82443_());
        // The ball is removed after any entity hit, even if the damage was refused.
        this.fizzle(false);
    }

    @Override
    protected boolean m_5603_(Entity entity) {
        // Never hits the thrower; balls thrown by enemies spare other enemies.
        return super.m_5603_(entity)
                && entity != this.m_19749_()
                && (!this.thrownByEnemy() || !(entity instanceof MarioEnemy));
    }

    private boolean thrownByEnemy() {
        // The owner decides the damage tier and who is spared; with no owner the ball counts as a
        // player's.
        return this.m_19749_() instanceof MarioEnemy;
    }

    private void fizzle(boolean water) {
        if (this.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_() + 0.2D,
                    this.m_20189_(), 6, 0.1D, 0.1D, 0.1D, 0.01D);
            if (water) {
                level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        SoundEvents.f_11937_, SoundSource.PLAYERS,
                        0.5f, 1.6f);
            }
        }
        this.m_146870_();
    }
}
