/*
 * Drives a melee-and-ranged enemy through a per-tick phase machine: the server AI step reads the
 * current target, advances phaseTicks and dispatches on phase, and enter resets that counter on
 * every transition so each phase's timings count from zero. CHARGE paths toward the target and can
 * switch to RECOVER on a body bump, to PITCH at long range or to LEAP at mid range. LEAP and PITCH
 * then fall back to RECOVER or CHARGE on their own timers or distance checks. The knack rolled at
 * spawn tunes speeds, switch odds, jump height and throw rate across the charge, leap and pitch
 * phases, and it is saved with the synced green flag.
 */
package com.alderen.entity;

import com.alderen.ModEntities;
import com.alderen.ModSounds;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;

/**
 * Chargin' Chuck: a bruiser that switches between four phases while it has a target.
 *
 * <ul>
 *   <li><b>CHARGE</b> — rush the target; an armoured body-bump on contact
 *       knocks the target back.</li>
 *   <li><b>LEAP</b> — a short wind-up, then a jump at the target once close.</li>
 *   <li><b>PITCH</b> — stops at range to throw baseballs (an
 *       {@link EnemyBallEntity}) at the target.</li>
 *   <li><b>RECOVER</b> — a brief pause after a bump or a landed leap.</li>
 * </ul>
 * Each Chuck rolls a knack at spawn that favours charging, leaping or pitching;
 * pitchers may use the green texture.
 */
public class CharginChuckEntity extends MarioEnemy implements RenderEffects {
    /** Damage dealt to the Chuck by a stomp. */
    public static final float STOMP_DAMAGE = 22.0F;
    /**
     * Damage applied by bump on contact; bump still returns true when the hit is refused, so the
     * phase change happens even if no damage lands.
     */
    public static final float BUMP_DAMAGE = 4.0F;
    /**
     * CHARGE only switches to PITCH when the target is at least this far away, but PITCH itself
     * ends only below 5 blocks, so in the 5 to 8 block band an ongoing pitch continues while a new
     * one never starts.
     */
    private static final double PITCH_RANGE = 8.0;
    /**
     * Pitching ends on the first tick phaseTicks exceeds this, which is tick 101 of the phase.
     */
    private static final int PITCH_TICKS = 100;   // longest time spent pitching before re-charging

    /**
     * Transitions are decided only in the switch of the AI step; phase() exposes the current value
     * to callers.
     */
    public enum Phase { CHARGE, LEAP, PITCH, RECOVER }

    /**
     * Synced so clients can choose the texture in textureVariant; it defaults to false and is set
     * only at spawn for pitchers or from saved data.
     */
    private static final EntityDataAccessor<Boolean> GREEN =
            SynchedEntityData.m_135353_(CharginChuckEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Looped whenever the animation state reports movement, replacing the base loop animation.
     */
    private static final RawAnimation RUN = RawAnimation.begin().thenLoop("animation.chargin_chuck.run");

    /**
     * Starts in CHARGE and is reset there whenever the target is lost; it is not saved, so a
     * reloaded Chuck also resumes in CHARGE.
     */
    private Phase phase = Phase.CHARGE;
    /**
     * Incremented before the switch, so the first tick handled in a new phase sees 1.
     */
    private int phaseTicks;
    /**
     * Stays 1, the charger, until the spawn hook rolls it or saved data restores it.
     */
    private int knack = 1;

    public CharginChuckEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level,
                "animation.chargin_chuck.idle",
                "animation.chargin_chuck.run",
                "animation.chargin_chuck.death");
        this.f_21364_ = 15;   // experience reward
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 60.0)
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22281_, 4.0)
                .m_22268_(Attributes.f_22277_, 32.0)
                .m_22268_(Attributes.f_22284_, 8.0)
                .m_22268_(Attributes.f_22278_, 0.6);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(GREEN, false);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers take precedence; chasing comes from the AI step's direct navigation calls
        // rather than from a melee goal.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 12.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        this.addPlayerTargeting();
    }

    public Phase phase() { return phase; }

    public int knack() { return knack; }

    @Override @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
            @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        knack = 1 + this.f_19796_.m_188503_(3);          // 1 = charger, 2 = leaper, 3 = pitcher
        this.f_19804_.m_135381_(GREEN, knack == 3 && this.f_19796_.m_188499_());   // the pitcher may be green
        return super.m_6518_(level, difficulty, reason, data, tag);
    }

    @Override @Nullable
    public String textureVariant() {
        return this.f_19804_.m_135370_(GREEN) ? "chargin_chuck_green" : null;
    }

    /** A stomp deals {@link #stompDamage()} instead of killing outright. */
    @Override protected Stomp stompReaction() { return Stomp.DAMAGE; }

    @Override protected float stompDamage() { return STOMP_DAMAGE; }

    @Override protected Map<String, String> actions() {
        return Map.of("throw", "animation.chargin_chuck.throw", "leap", "animation.chargin_chuck.jump");
    }

    /**
     * Every phase change goes through here so phaseTicks restarts; LEAP's 7-tick wind-up and
     * RECOVER's 20-tick pause both rely on that reset.
     */
    private void enter(Phase next) {
        phase = next;
        phaseTicks = 0;
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        LivingEntity target = this.m_5448_();
        // With no live target the Chuck drops back to CHARGE and returns early, so phaseTicks
        // stops advancing and the stroll and look goals drive it.
        if (target == null || !target.m_6084_()) {
            if (phase != Phase.CHARGE) enter(Phase.CHARGE);
            return;
        }
        phaseTicks++;
        this.m_21563_().m_24960_(target, 30.0F, 30.0F);
        double dist = this.m_20270_(target);

        switch (phase) {
            case CHARGE -> {
                // The charger knack runs faster.
                this.m_21573_().m_5624_(target, knack == 1 ? 1.25 : 1.05);
                // The bump is checked first, so contact always wins over switching to pitch or
                // leap on that tick.
                if (bump(target)) {
                    enter(Phase.RECOVER);
                } else if (dist >= PITCH_RANGE && phaseTicks > 40
                        && this.f_19796_.m_188503_(knack == 3 ? 25 : 50) == 0) {
                    // Reached only when the target is 8 or more blocks away, more than 40 ticks
                    // into the charge, and a 1-in-25 roll (pitcher) or 1-in-50 roll passes.
                    enter(Phase.PITCH);
                } else if (dist > 2.5 && dist < 6.0 && this.m_20096_()
                        && this.f_19796_.m_188503_(knack == 2 ? 15 : 35) == 0) {
                    // Needs a gap between 2.5 and 6 blocks and footing, with 1-in-15 odds for the
                    // leaper and 1-in-35 otherwise; the animation starts now, at the beginning of
                    // the wind-up.
                    enter(Phase.LEAP);
                    playAction("leap");
                }
            }
            case LEAP -> {
                // Navigation is stopped on every leap tick so pathing does not override the
                // wind-up freeze or the jump velocity.
                this.m_21573_().m_26573_();
                if (phaseTicks < 7) {
                    this.m_20334_(0, this.m_20184_().f_82480_, 0);   // hold still while winding up
                } else if (phaseTicks == 7) {
                    // The y component is zeroed before normalizing, so a height difference does
                    // not shrink the horizontal push.
                    Vec3 to = target.m_20182_().m_82546_(this.m_20182_()).m_82542_(1, 0, 1).m_82541_();
                    double jump = knack == 2 ? 1.0 : 0.85;           // the leaper knack jumps higher
                    this.m_20334_(to.f_82479_ * 0.75, jump, to.f_82481_ * 0.75);
                    this.f_19812_ = true;
                    this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.BOWSER_JUMP.get(), SoundSource.HOSTILE, 0.6F, 1.4F);
                } else if (bump(target) || (phaseTicks > 12 && this.m_20096_())) {
                    dust();
                    enter(Phase.RECOVER);
                }
            }
            case PITCH -> {
                this.m_21573_().m_26573_();
                // Only horizontal motion is cancelled, so the Chuck still falls while pitching.
                this.m_20334_(0, this.m_20184_().f_82480_, 0);
                int every = knack == 3 ? 16 : 22;            // the pitcher knack throws faster
                // Throws only on multiples of the interval and with line of sight; a pitcher can
                // throw at ticks 16, 32, 48, 64, 80 and 96, others at 22, 44, 66 and 88.
                if (phaseTicks % every == 0 && this.m_142582_(target)) {
                    pitch(target);
                }
                if (phaseTicks > PITCH_TICKS || dist < 5.0) enter(Phase.CHARGE);
            }
            case RECOVER -> {
                // Stand still for 20 ticks, then charge again.
                this.m_21573_().m_26573_();
                if (phaseTicks > 20) enter(Phase.CHARGE);
            }
        }
    }

    /** Armoured body-bump: damage on contact + knockback. */
    private boolean bump(LivingEntity target) {
        // Each side of the Chuck's box is grown by 0.3, so contact counts slightly before the
        // boxes touch; no overlap returns false and leaves the caller's phase unchanged.
        if (!this.m_20191_().m_82400_(0.3).m_82381_(target.m_20191_())) return false;
        // Knockback is applied only when the damage is accepted, for instance not during the
        // target's invulnerability ticks, yet the method still returns true.
        if (target.m_6469_(this.m_269291_().m_269333_(this), BUMP_DAMAGE)) {
            Vec3 push = target.m_20182_().m_82546_(this.m_20182_()).m_82542_(1, 0, 1).m_82541_();
            target.m_20334_(push.f_82479_ * 1.2, 0.5, push.f_82481_ * 1.2);
            target.f_19864_ = true;
        }
        return true;
    }

    /** Throw a baseball at the target; the pitcher knack aims truer. */
    public void pitch(LivingEntity target) {
        // The ball starts 1.6 blocks above the Chuck's base position, and dy is measured from that
        // release height to the target's mid-height.
        EnemyBallEntity ball = new EnemyBallEntity(ModEntities.BASEBALL.get(), this.m_9236_(), this);
        ball.m_6034_(this.m_20185_(), this.m_20186_() + 1.6, this.m_20189_());
        double dx = target.m_20185_() - this.m_20185_();
        double dz = target.m_20189_() - this.m_20189_();
        double dy = target.m_20227_(0.5) - ball.m_20186_();
        // The aim is raised by 0.12 per horizontal block; a target 10 blocks away whose mid-height
        // is 0.7 below the release point gets an aim of -0.7 + 1.2 = 0.5 upward, at speed 1.3 and
        // inaccuracy 1.0 for pitchers or 4.0 otherwise.
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // Aim a little high, scaled with distance, so the ball arcs onto the target.
        ball.m_6686_(dx, dy + horizontal * 0.12, dz, 1.3F, knack == 3 ? 1.0F : 4.0F);
        this.m_9236_().m_7967_(ball);
        playAction("throw");
        this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.BASEBALL_THROW.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
    }

    private void dust() {
        // The dust burst is spawned only through a server level; on a client this does nothing.
        if (this.m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123759_, this.m_20185_(), this.m_20186_() + 0.1, this.m_20189_(),
                    10, 0.5, 0.05, 0.5, 0.05);
        }
    }

    @Override
    protected RawAnimation loopAnimation(AnimationState<MarioEnemy> state) {
        return state.isMoving() ? RUN : super.loopAnimation(state);
    }

    @Override protected SoundEvent m_7975_(DamageSource source) { return ModSounds.CHARGIN_CHUCK_HIT.get(); }
    @Override protected SoundEvent m_5592_() { return ModSounds.CHARGIN_CHUCK_DEATH.get(); }

    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Knack", knack);
        tag.m_128379_("Green", this.f_19804_.m_135370_(GREEN));
    }

    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // The knack is replaced only when the key exists, so data without it keeps the default of
        // 1; a missing Green key reads as false.
        if (tag.m_128441_("Knack")) knack = tag.m_128451_("Knack");
        this.f_19804_.m_135381_(GREEN, tag.m_128471_("Green"));
    }
}
