package com.alderen.entity;

import com.alderen.ModEntities;
import com.alderen.ModSounds;

import java.util.Map;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;

/**
 * The Skedaddler, an enemy that would rather run away than fight. Its
 * {@link #state()} also picks the looping animation:
 *
 * <ul>
 *   <li>{@link State#IDLE} — stands still facing its target and throws turnips
 *       at it, walking closer while the target is beyond
 *       {@value #SHOOT_RANGE} blocks.</li>
 *   <li>{@link State#RUNNING} — flees from a target that came within
 *       {@value #FLEE_RANGE} blocks, playing footstep sounds, until the target
 *       is more than 12 blocks away.</li>
 *   <li>{@link State#DODGE} — triggered when a projectile is about to hit it;
 *       it jumps sideways, then starts running.</li>
 * </ul>
 */
public class SkedaddlerEntity extends MarioEnemy {

    /** The state the gecko animation keys off. */
    public enum State { IDLE, RUNNING, DODGE }

    /** Distance at which the Skedaddler spots a player and starts running. */
    public static final double FLEE_RANGE = 8.0;

    /** Farthest distance the Skedaddler shoots from; beyond it, it walks closer. */
    public static final double SHOOT_RANGE = 16.0;

    private State state = State.IDLE;

    /** Ticks spent in the current state. */
    private int step;

    public SkedaddlerEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level,
                "animation.skedaddler.idle",
                "animation.skedaddler.run",
                "animation.skedaddler.death");
        this.f_21364_ = 6;
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 8.0)
                .m_22268_(Attributes.f_22279_, 0.33)
                .m_22268_(Attributes.f_22281_, 0.0)
                .m_22268_(Attributes.f_22277_, 24.0);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
        addPlayerTargeting();
    }

    public State state() {
        return state;
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // start dodging when a projectile is about to hit
        if (state != State.DODGE && incomingProjectile() != null) {
            state = State.DODGE;
            step = 0;
        }
        LivingEntity target = m_5448_();
        // The switch runs at most one state per tick; a transition made inside a case takes effect
        // on the next tick, and step is reset by enter so each state counts its own ticks from
        // zero.
        switch (state) {
            case DODGE -> {
                step++;
                // The sideways jump happens only on the first dodge tick; ticks 2 to 15 just let
                // the jump play out before fleeing at tick 16.
                if (step == 1) {
                    Projectile p = incomingProjectile();
                    // If the projectile has already left the search box, the mob's own look vector
                    // stands in for the travel direction so the jump is still sideways.
                    Vec3 travel = p != null ? p.m_20184_() : m_20154_();
                    boolean right = this.f_19796_.m_188499_();
                    // perpendicular to the incoming projectile's travel
                    Vec3 side = new Vec3(-travel.f_82481_, 0.0, travel.f_82479_)
                            .m_82541_().m_82490_(right ? 1.0 : -1.0);
                    // The vertical 0.3 gives the sideways push a small hop so it is not lost to
                    // ground friction.
                    m_20334_(side.f_82479_, 0.3, side.f_82481_);
                    this.f_19812_ = true;
                    playAction(right ? "dodge_right" : "dodge_left");
                }
                if (step > 15) {
                    enter(State.RUNNING);
                }
            }
            case RUNNING -> {
                // Fleeing continues until the target is more than FLEE_RANGE + 4 (12) blocks away,
                // a wider band than the 8 blocks that started it, so the mob does not flip between
                // running and idle at one distance.
                if (target != null && m_20270_(target) <= FLEE_RANGE + 4) {
                    // keep fleeing directly away from the player
                    Vec3 away = m_20182_().m_82546_(target.m_20182_())
                            .m_82542_(1.0, 0.0, 1.0).m_82541_()
                            .m_82490_(8.0).m_82549_(m_20182_());
                    m_21573_().m_26519_(away.f_82479_, away.f_82480_, away.f_82481_, 1.2);
                    // A step sound every 11 ticks while fleeing; step only counts up in this
                    // branch.
                    if (++step % 11 == 0) {
                        this.m_9236_().m_5594_(null, m_20183_(),
                                ModSounds.SKEDADDLER_STEPS.get(), SoundSource.HOSTILE, 1.0f, 1.0f);
                    }
                } else {
                    enter(State.IDLE);
                }
            }
            case IDLE -> {
                // With no target the idle counter is frozen, so the shooting cycle resumes where
                // it stopped.
                if (target == null) return;
                double dist = m_20270_(target);
                if (dist < FLEE_RANGE) {
                    enter(State.RUNNING);
                    return;
                }
                m_21573_().m_26573_();
                m_21563_().m_24960_(target, 30, 30);
                if (dist > SHOOT_RANGE) {
                    // too far to snipe — close the gap until we are shootable
                    m_21573_().m_5624_(target, 1.0);
                    return;
                }
                // Idle cycle: at tick 20 the shoot animation and wind-up sound start, at tick 30
                // the turnip is thrown, and after tick 50 the counter wraps, giving one throw
                // about every 51 ticks.
                step++;
                if (step == 20) {
                    playAction("shoot");
                    this.m_9236_().m_5594_(null, m_20183_(),
                            ModSounds.SKEDADDLER_PREPARE.get(), SoundSource.HOSTILE, 1.0f, 1.0f);
                } else if (step == 30) {
                    shoot(target);
                } else if (step > 50) {
                    step = 0;
                }
            }
        }
    }

    private void enter(State next) {
        state = next;
        step = 0;
    }

    /**
     * Throws a turnip projectile at {@code target} with a ballistic arc.
     */
    public void shoot(LivingEntity target) {
        // Spawns the turnip one block ahead horizontally and one block up, so it does not start
        // inside the thrower's own box.
        Vec3 from = m_20182_().m_82549_(m_20154_().m_82542_(1.0, 0.0, 1.0)
                .m_82541_().m_82490_(1.0)).m_82520_(0.0, 1.0, 0.0);
        Vec3 to = target.m_146892_().m_82546_(from);
        EnemyBallEntity turnip =
                new EnemyBallEntity(
                        ModEntities.TURNIP.get(), this.m_9236_(), this);
        turnip.m_6034_(from.f_82479_, from.f_82480_, from.f_82481_);
        // Aims higher by 12% of the horizontal distance to make up for gravity; at 10 blocks away
        // that is 1.2 blocks above the eyes.
        turnip.m_6686_(to.f_82479_, to.f_82480_ + to.m_165924_() * 0.12, to.f_82481_, 0.75f, 2.0f);
        this.m_9236_().m_7967_(turnip);
        this.m_9236_().m_5594_(null, m_20183_(),
                ModSounds.SKEDADDLER_SHOOT.get(), SoundSource.HOSTILE, 1.0f, 1.0f);
    }

    /** First projectile not fired by a MarioEnemy that will pass close to this mob within a few ticks. */
    private Projectile incomingProjectile() {
        for (Projectile p : this.m_9236_().m_45976_(Projectile.class,
                m_20191_().m_82377_(6.0, 2.0, 6.0))) {
            Entity owner = p.m_19749_();
            // Skips its own shots and those of any MarioEnemy so enemy fire never sets off a
            // dodge.
            if (owner == this || owner instanceof MarioEnemy) continue;
            Vec3 ahead = p.m_20182_().m_82549_(p.m_20184_().m_82490_(3.0));
            double dx = ahead.f_82479_ - m_20185_();
            double dz = ahead.f_82481_ - m_20189_();
            // Predicts the projectile three ticks ahead and counts it as incoming when that point
            // is within 1 block horizontally and the projectile height is within 2 of one block
            // above the mob's feet.
            if (Math.sqrt(dx * dx + dz * dz) < 1.0
                    && Math.abs(m_20186_() + 1.0 - p.m_20186_()) < 2.0) {
                return p;
            }
        }
        return null;
    }

    private static final RawAnimation RUN = RawAnimation.begin()
            .thenLoop("animation.skedaddler.run");

    @Override
    protected RawAnimation loopAnimation(AnimationState<MarioEnemy> state) {
        // Only RUNNING has its own loop; IDLE and DODGE fall back to the base class loop
        // animation.
        return this.state == State.RUNNING ? RUN : super.loopAnimation(state);
    }

    @Override
    protected Stomp stompReaction() {
        return Stomp.KILL;
    }

    @Override
    protected Map<String, String> actions() {
        return Map.of(
                "shoot", "animation.skedaddler.shoot",
                "dodge_left", "animation.skedaddler.dodge_left",
                "dodge_right", "animation.skedaddler.dodge_right");
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentHit) {
        super.m_7472_(source, looting, recentHit);
        // Coins drop on top of whatever the base class drops.
        dropCoins(3);
    }
}
