/*
 * Birdo mixes ranged eggs with a kiss that pulls its target in. Each AI call with no target
 * cancels any pull. With a target, it looks at it, applies a pull while pullTicks lasts, and
 * counts attackTimer down. When the timer runs out, navigation stops and it either blows a kiss or
 * spits an egg. hurt scales incoming damage before passing it on.
 */
package com.alderen.entity;

import com.alderen.ModEntities;
import com.alderen.ModSounds;

import java.util.Map;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Birdo: spits {@link BirdoEggEntity eggs} at its target and, on every fourth attack when close enough,
 * blows a kiss that pulls the target toward it. It takes only a quarter of the damage except from
 * projectiles and its own eggs.
 */
public class BirdoEntity extends MarioEnemy {

    /**
     * The number of AI calls between attacks. It is also the starting value, so the first attack
     * comes 40 calls after a target is found.
     */
    public static final int SPIT_EVERY = 40;
    /**
     * The factor applied to most incoming damage in hurt.
     */
    public static final float BLOW_MULTIPLIER = 0.25F;
    public static final int KISS_PULL_TICKS = 60;
    private static final double KISS_RANGE = 7.0;

    private int attackTimer = SPIT_EVERY;
    /**
     * Counts every attack, used to pick out each fourth one for a kiss.
     */
    private int attacks;
    /**
     * The AI calls left in the current pull; zero means no pull.
     */
    private int pullTicks;

    public BirdoEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.Birdo.idle", "animation.Birdo.walk", "animation.Birdo.idle");
        this.f_21364_ = 20;
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 60D).m_22268_(Attributes.f_22279_, 0.22D)
                .m_22268_(Attributes.f_22281_, 3D).m_22268_(Attributes.f_22277_, 20D)
                .m_22268_(Attributes.f_22278_, 0.8D);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.7));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 16F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        addPlayerTargeting();
    }

    @Override
    protected Stomp stompReaction() {
        return Stomp.DAMAGE;
    }

    @Override
    protected float stompDamage() {
        return 16F;
    }

    @Override
    protected Map<String, String> actions() {
        return Map.of("spit", "animation.Birdo.spit", "kiss", "animation.Birdo.air_kiss");
    }

    /** Fires an egg toward the target from the mouth. */
    public void spitEgg(LivingEntity target) {
        // A flat unit vector from the angle m_6080_. The mouth sits 0.8 ahead and 1.2 up. The aim
        // vector may tilt, but launch flattens it.
        Vec3 look = Vec3.m_82498_(0, this.m_6080_());
        Vec3 mouth = this.m_20182_().m_82549_(look.m_82490_(0.8)).m_82520_(0, 1.2, 0);
        BirdoEggEntity.launch(ModEntities.BIRDO_EGG.get(), this, mouth, target.m_20182_().m_82546_(this.m_20182_()));
        playAction("spit");
        this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.BIRDO_SPIT.get(), SoundSource.HOSTILE, 1F, 1F);
    }

    /** Blows a kiss that pulls the target toward Birdo for a short time. */
    public void blowKiss(LivingEntity target) {
        playAction("kiss");
        // The pull itself happens in the AI step, one count per call.
        this.pullTicks = KISS_PULL_TICKS;
        if (this.m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123750_,
                    this.m_20185_(), this.m_20186_() + 1.6, this.m_20189_(), 6, 0.4, 0.3, 0.4, 0.05);
        }
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        LivingEntity target = this.m_5448_();
        if (target == null) {
            // Losing the target ends a pull at once, so it can't resume on a new target.
            this.pullTicks = 0;
            return;
        }
        this.m_21563_().m_24960_(target, 30F, 30F);

        if (this.pullTicks > 0) {
            this.pullTicks--;
            // Points from the target to Birdo. Each call adds 0.06 toward Birdo to the target's
            // velocity, but only while the target is more than 1.5 away.
            Vec3 to = this.m_20182_().m_82546_(target.m_20182_());
            if (to.m_82553_() > 1.5) {
                target.m_20256_(target.m_20184_().m_82549_(to.m_82541_().m_82490_(0.06)));
                target.f_19864_ = true;
            }
            // A particle shows every tenth count, so a full 60-call pull shows six.
            if (this.m_9236_() instanceof ServerLevel server && this.pullTicks % 10 == 0) {
                server.m_8767_(ParticleTypes.f_123750_,
                        target.m_20185_(), target.m_20186_() + 1.8, target.m_20189_(), 1, 0.2, 0.1, 0.2, 0);
            }
        }

        // Pre-decrement: the attack fires on the call where the timer reaches 0.
        if (--attackTimer > 0) {
            return;
        }
        attackTimer = SPIT_EVERY;
        this.m_21573_().m_26573_();
        attacks++;
        // Only attack numbers 4, 8, 12 and so on can kiss, and only within 7 blocks. A kiss turn
        // out of range spits instead, and the counter still advances, so the next chance is four
        // attacks later.
        if (attacks % 4 == 0 && this.m_20270_(target) <= KISS_RANGE) {
            blowKiss(target);
        } else {
            spitEgg(target);
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Damage carrying the tag checked here, or sent directly by an egg, passes in full; for
        // example, a returned egg deals 12. Everything else is cut to a quarter, so 8 becomes 2.
        if (!source.m_269533_(DamageTypeTags.f_268524_) && !(source.m_7640_() instanceof BirdoEggEntity)) {
            amount *= BLOW_MULTIPLIER;
        }
        return super.m_6469_(source, amount);
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return ModSounds.BIRDO_HURT.get();
    }

    @Override
    protected SoundEvent m_5592_() {
        return ModSounds.BIRDO_HURT.get();
    }
}
