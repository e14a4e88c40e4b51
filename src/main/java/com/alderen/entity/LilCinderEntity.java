/*
 * Moves a hopper entirely by hand on the server: it takes its first height as home, holds there
 * for a countdown, then launches upward and steps its own vertical speed down by a fixed amount
 * each tick until it drops back to home. Each server tick, in either state, it damages and ignites
 * living entities inside its bounding box. The home height is saved, so a reload keeps the same
 * floor.
 */
package com.alderen.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.core.animation.RawAnimation;

/**
 * Small lava hoppers: they wait at their home height, leap upward in an
 * arc, fall back down, and burn whatever they touch. Not a MarioEnemy.
 */
public class LilCinderEntity extends GeoObjectEntity {

    private static final RawAnimation IDLE = RawAnimation.begin()
            .thenLoop("animation.lil_cinder.idle");
    private static final RawAnimation FALLING = RawAnimation.begin()
            .thenLoop("animation.lil_cinder.falling");

    /**
     * NaN means no home yet; the first server tick adopts the current height.
     */
    private double homeY = Double.NaN;
    private double vy;
    private boolean airborne;
    /**
     * Ticks left before the next jump: 40 for the first, then 30 to 79 after each landing.
     */
    private int wait = 40;

    public LilCinderEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected RawAnimation currentAnimation() {
        // The airborne branch copies vy into the motion vector, which this reads: falling shows
        // only above home + 0.5 while moving down.
        return m_20186_() > homeY + 0.5 && m_20184_().f_82480_ < 0.0 ? FALLING : IDLE;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            return;
        }
        if (Double.isNaN(homeY)) {
            homeY = m_20186_();
        }
        if (!airborne) {
            m_6034_(m_20185_(), homeY, m_20189_()); // hold at home height
            if (--wait <= 0) {
                airborne = true;
                // Launch speed is 0.85 to 1.05; losing 0.045 a tick, a 0.85 jump rises for 19
                // ticks and climbs about 8.5 blocks.
                vy = 0.85 + f_19796_.m_188500_() * 0.2;
                this.m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_12032_, SoundSource.HOSTILE, 1.0F, 1.0F);
            }
        } else {
            m_6034_(m_20185_(), m_20186_() + vy, m_20189_());
            m_20334_(0, vy, 0); // mirror the arc in the motion vector
            vy -= 0.045D;
            // Lands once back at or below home while moving down, snapping exactly to home so
            // overshoot never builds up.
            if (m_20186_() <= homeY && vy < 0.0) {
                m_6034_(m_20185_(), homeY, m_20189_());
                m_20334_(0, 0, 0);
                airborne = false;
                wait = 30 + f_19796_.m_188503_(50);
                if (this.m_9236_() instanceof ServerLevel server) {
                    server.m_8767_(ParticleTypes.f_123756_, m_20185_(), homeY + 0.5, m_20189_(),
                            6, 0.3, 0.1, 0.3, 0.0);
                }
            }
        }
        // burn whatever the arc takes it into
        for (LivingEntity target : this.m_9236_().m_6443_(LivingEntity.class,
                m_20191_(), e -> !(e instanceof MarioEnemy) && !e.m_5825_())) {
            // Skips MarioEnemy instances and entities whose m_5825_ is true; fire is set only when
            // the 4 damage is accepted.
            if (target.m_6469_(m_269291_().m_269387_(), 4.0F)) {
                target.m_20254_(4);
            }
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // A missing key restores NaN, so the next tick adopts the current height as home.
        homeY = tag.m_128441_("HomeY") ? tag.m_128459_("HomeY") : Double.NaN;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (!Double.isNaN(homeY)) {
            tag.m_128347_("HomeY", homeY);
        }
    }
}
