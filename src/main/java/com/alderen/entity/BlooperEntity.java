/*
 * A swimming enemy that chases its target. Each AI call counts down two cooldowns, then acts only
 * when it has a target and passes the m_20069_ check. Then it stops navigation, looks at the
 * target, and dashes when the dash cooldown is clear and the target is under 20 blocks away. When
 * the bite cooldown is clear and the boxes overlap, a successful hit applies the effect for
 * INK_TICKS, with sound and particles.
 */
package com.alderen.entity;

import com.alderen.ModSounds;

import java.util.Map;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RandomSwimmingGoal;
import net.minecraft.world.entity.ai.goal.TryFindWaterGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Blooper: a water enemy that dashes toward its target while both are in water, and inks it on a bite,
 * applying an effect for a few seconds. It can be stomped.
 */
public class BlooperEntity extends SwimmingEnemy {

    /**
     * How long the effect from a bite lasts, in ticks.
     */
    public static final int INK_TICKS = 60;
    /**
     * Starts at 20, so the first dash comes at least 20 calls in.
     */
    private int dashCooldown = 20;
    private int biteCooldown;

    public BlooperEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.Blooper.idle", "animation.Blooper.idle", "animation.Blooper.died");
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 10D).m_22268_(Attributes.f_22279_, 1.0D)
                .m_22268_(Attributes.f_22281_, 3D).m_22268_(Attributes.f_22277_, 20D);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new TryFindWaterGoal(this));
        this.f_21345_.m_25352_(5, new RandomSwimmingGoal(this, 1.0, 20));
        addPlayerTargeting();
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        if (this.dashCooldown > 0) {
            this.dashCooldown--;
        }
        if (this.biteCooldown > 0) {
            this.biteCooldown--;
        }
        LivingEntity target = this.m_5448_();
        // The cooldowns have already counted down, so they keep running even while it isn't
        // chasing.
        if (target == null || !this.m_20069_()) {
            return;
        }
        this.m_21573_().m_26573_();
        this.m_21563_().m_24960_(target, 30F, 30F);
        if (this.dashCooldown == 0 && this.m_20270_(target) < 20D) {
            dash(target.m_146892_());
        }
        // The order matters: the hit is tried only when the cooldown is clear and the grown boxes
        // overlap. The effect, sound and 30-call cooldown follow only a successful hit.
        if (this.biteCooldown == 0 && this.m_20191_().m_82400_(0.2).m_82381_(target.m_20191_())
                && m_7327_(target)) {
            target.m_147207_(new MobEffectInstance(MobEffects.f_19610_, INK_TICKS, 0), this);
            this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.BLOOPER_INK.get(), SoundSource.HOSTILE, 1F, 1F);
            if (this.m_9236_() instanceof ServerLevel server) {
                server.m_8767_(ParticleTypes.f_123765_, this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), 20, 0.4, 0.4, 0.4, 0.05);
            }
            this.biteCooldown = 30;
        }
    }

    /** Lunges toward the given position. */
    public void dash(Vec3 at) {
        Vec3 dir = at.m_82546_(this.m_20182_()).m_82541_();
        // Horizontal speed is 0.55 times the unit direction. The vertical part is clamped to
        // non-negative and gets 0.12 added. A target level and ahead gives (0.55, 0.12, 0), while
        // one straight below gives (0, 0.12, 0), so it never dashes downward.
        this.m_20334_(dir.f_82479_ * 0.55, Math.max(dir.f_82480_, 0) * 0.55 + 0.12, dir.f_82481_ * 0.55);
        this.f_19812_ = true;
        // The next dash is allowed after 20 to 31 calls.
        this.dashCooldown = 20 + this.f_19796_.m_188503_(12);
        playAction("dash");
        this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.BLOOPER_SWIM.get(), SoundSource.HOSTILE, 0.8F, 1F);
    }

    @Override
    protected Stomp stompReaction() {
        return Stomp.KILL;
    }

    @Override
    protected Map<String, String> actions() {
        return Map.of("dash", "animation.Blooper.dash");
    }

    @Override
    protected SoundEvent m_5592_() {
        return ModSounds.BLOOPER_DEATH.get();
    }
}
