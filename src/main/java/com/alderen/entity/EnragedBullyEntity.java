/*
 * Bully variant that counts a timer up each server AI tick while it has a target. Once the timer
 * passes CAST_EVERY, it spends CAST_TICKS ticks standing still, facing the target and firing two
 * LarryMagicEntity bolts, then the timer resets. Without a target the timer is capped at 60, so a
 * newly acquired target waits at least 101 ticks for the first cast. It also opts out of lava
 * death and adds a "magic" action to the inherited action map.
 */
package com.alderen.entity;

import com.alderen.ModSounds;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * An enraged Bully. While it has a target it periodically stops in place and casts two magic bolts at it. Unlike a plain
 * Bully it does not die in lava.
 */
public class EnragedBullyEntity extends BullyEntity {
    public static final int CAST_EVERY = 160;
    public static final int CAST_TICKS = 40;

    /**
     * Starts at 60, so the first cast begins after 101 ticks with a target, when the timer reaches
     * 161.
     */
    private int castTimer = 60;

    public EnragedBullyEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 15;
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 40.0)
                .m_22268_(Attributes.f_22279_, 0.25)
                .m_22268_(Attributes.f_22281_, 3.0)
                .m_22268_(Attributes.f_22282_, 3.5)
                .m_22268_(Attributes.f_22277_, 24.0)
                .m_22268_(Attributes.f_22284_, 4.0);
    }

    public boolean isCasting() {
        return castTimer > CAST_EVERY;
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        LivingEntity target = m_5448_();
        if (target == null) {
            castTimer = Math.min(castTimer, 60);
            return;
        }
        castTimer++;
        if (!isCasting()) {
            return;
        }
        // Stops pathing and horizontal motion but keeps vertical speed, so the Bully can still
        // fall while casting.
        m_21573_().m_26573_();
        m_20334_(0, m_20184_().f_82480_, 0);
        m_21563_().m_24960_(target, 30f, 30f);
        // Ticks into the current cast, starting at 1. The animation starts at t=1, particles spawn
        // every third tick, and bolts fire at t=20 and t=32. At t=40 the timer resets to 0,
        // leaving 160 ticks before the next cast.
        int t = castTimer - CAST_EVERY;
        if (t == 1) {
            playAction("magic");
        }
        if (m_9236_() instanceof ServerLevel server && t % 3 == 0) {
            server.m_8767_(ParticleTypes.f_123771_, m_20185_(), m_20186_() + 1.6, m_20189_(), 2, 0.3, 0.2, 0.3, 0.02);
        }
        if (t == 20 || t == 32) {
            castAt(target);
        }
        if (t >= CAST_TICKS) {
            castTimer = 0;
        }
    }

    public void castAt(LivingEntity target) {
        // The bolt starts 1.6 blocks above the feet and flies along a unit vector toward the
        // target's eye position.
        Vec3 from = m_20182_().m_82520_(0, 1.6, 0);
        Vec3 aim = target.m_146892_().m_82546_(from).m_82541_();
        LarryMagicEntity magic = new LarryMagicEntity(m_9236_(), this, aim.f_82479_, aim.f_82480_, aim.f_82481_);
        magic.m_6034_(from.f_82479_, from.f_82480_, from.f_82481_);
        m_9236_().m_7967_(magic);
        sound(ModSounds.LARRY_SHOOT.get());
    }

    private void sound(SoundEvent sound) {
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, SoundSource.HOSTILE, 1.5f, 1.0f);
    }

    @Override
    protected boolean diesInLava() {
        return false;
    }

    @Override
    protected Map<String, String> actions() {
        Map<String, String> all = new HashMap<>(super.actions());
        all.put("magic", "animation.Bully.magic_attack");
        return all;
    }
}
