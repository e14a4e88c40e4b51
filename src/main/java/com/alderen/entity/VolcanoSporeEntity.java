package com.alderen.entity;

import com.alderen.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animation.RawAnimation;

/**
 * A volcano spore, dropped by {@link VegyEntity}. It drifts down, damages and sets on fire the
 * first living entity it touches, and pops in a puff of particles + sound on impact, after it
 * has rested on the ground, in water, or when it times out.
 */
public class VolcanoSporeEntity extends GeoObjectEntity {

    public static final float DAMAGE = 2.0f;
    /** Pop after this long if it never hits anything. */
    public static final int LIFETIME = 400;
    /** Pop after resting on the ground this long. */
    public static final int GROUND_TICKS = 60;

    /** Per-tick downward velocity cap so spores drift, not plummet. */
    private static final double MAX_FALL = -0.06;

    private int groundTicks;

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.volcano_spore.idle");

    public VolcanoSporeEntity(EntityType<? extends VolcanoSporeEntity> type, Level level) {
        super(type, level);
    }

    /** Spawn a spore at {@code pos} moving with {@code velocity}. */
    public static VolcanoSporeEntity spawn(EntityType<? extends VolcanoSporeEntity> type, Level level,
                                           Vec3 pos, Vec3 velocity) {
        VolcanoSporeEntity spore = new VolcanoSporeEntity(type, level);
        spore.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, level.f_46441_.m_188501_() * 360.0f, 0);
        spore.m_20256_(velocity);
        level.m_7967_(spore);
        return spore;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    protected RawAnimation currentAnimation() {
        return IDLE;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // drift down like a seed: light gravity, air drag, and a terminal fall speed
        Vec3 v = this.m_20184_().m_82490_(0.94).m_82520_(0, -0.02, 0);
        if (v.f_82480_ < MAX_FALL) v = new Vec3(v.f_82479_, MAX_FALL, v.f_82481_);
        this.m_20256_(v);
        this.m_6478_(MoverType.SELF, v);

        if (this.m_20096_()) {
            // rest in place once on the ground
            this.m_20334_(0, 0, 0);
        }

        // The client only shows trail particles; ground timing, fizzling and damage are decided on
        // the server alone.
        if (this.m_9236_().f_46443_) {
            if (this.f_19796_.m_188503_(4) == 0) {
                this.m_9236_().m_7106_(ParticleTypes.f_175834_, this.m_20185_(), this.m_20186_() + 0.2, this.m_20189_(),
                        0, 0.01, 0);
            }
            return;
        }

        // Counter resets whenever the spore leaves the ground, so only unbroken resting time
        // counts toward GROUND_TICKS.
        groundTicks = this.m_20096_() ? groundTicks + 1 : 0;
        // Fizzle on any end condition: lifetime, resting, or in water.
        if (f_19797_ > LIFETIME || groundTicks > GROUND_TICKS || this.m_20072_()) {
            fizzle();
            return;
        }

        // Hit the first living entity we're touching.
        java.util.List<LivingEntity> hits = this.m_9236_().m_6443_(
                LivingEntity.class,
                this.m_20191_().m_82400_(0.1),
                e -> e.m_6084_() && !(e instanceof MarioEnemy)
                        && !(e instanceof Player p && (p.m_7500_() || p.m_5833_())));
        if (hits.isEmpty()) return;
        // Only the first entity in the list is hit; others touching at the same moment are
        // unaffected.
        LivingEntity target = hits.get(0);

        if (target.m_6469_(this.m_269291_().m_269387_(), DAMAGE)) {
            // Fire is set only if the damage landed; the spore pops either way after touching a
            // valid entity.
            target.m_20254_(2); // 2-second burn
        }
        fizzle();
    }

    private void fizzle() {
        // Particles and sound are sent from the server so every nearby client sees and hears the
        // pop.
        if (this.m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_() + 0.2, this.m_20189_(), 8, 0.1, 0.1, 0.1, 0.05);
            server.m_5594_(null, this.m_20183_(), ModSounds.VOLCANO_SPORE_POP.get(),
                    SoundSource.HOSTILE, 0.7F, 1.0F);
        }
        this.m_146870_();
    }
}
