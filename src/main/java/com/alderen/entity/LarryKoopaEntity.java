/*
 * Runs a boss's behaviour as a phase machine. bossTick dispatches on the current Phase, chase
 * picks the next attack once attackCooldown allows it, and each attack ends through finish, which
 * sets the cooldown and counts attacks so that every third one is followed by a taunt. enter is
 * the one place that switches phases: it resets phaseTicks and landed and mirrors the shell phase
 * into the shared state value that inShell reads. That state then changes the stomp reaction, the
 * looping animation, which damage is accepted and whether knockback applies, while shoot spawns
 * magic bolts that fan out to three when enraged.
 */
package com.alderen.entity;

import com.alderen.ModSounds;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;

/**
 * Koopaling Larry: a melee bruiser with a wand. He chases and swings at you,
 * shoots homing magic at range, and can tuck into a shell and roll at you.
 * Taunts after a few attacks, taking extra damage while he does; when enraged
 * he shoots three bolts at once and attacks more often.
 */
public class LarryKoopaEntity extends MarioBoss {

    /**
     * State value that enter writes for the shell phase and that inShell compares against; every
     * other phase writes 0.
     */
    public static final int SHELL = 1;
    /**
     * Length of a shell roll in phaseTicks; shellRoll returns to CHASE once phaseTicks reaches it.
     */
    public static final int SHELL_TICKS = 70;

    private static final RawAnimation SHELL_LOOP =
            RawAnimation.begin().thenLoop("animation.koopaling_larry.shell");

    private enum Phase { CHASE, SHOOT, SWING, JUMP, SHELL, TAUNT }

    /**
     * Only enter assigns this, so phaseTicks and landed are always reset together with it.
     */
    private Phase phase = Phase.CHASE;
    /**
     * Incremented by finish and cleared when TAUNT is entered, so a taunt follows every third
     * finished attack.
     */
    private int attacksSinceTaunt;
    /**
     * Horizontal roll direction, set when SHELL is entered and re-aimed, kept in the arena or
     * reversed by shellRoll.
     */
    private Vec3 roll = Vec3.f_82478_;
    /**
     * Latches the first grounded tick of a JUMP after phaseTicks 10 so the landing shockwave fires
     * at most once per jump; enter clears it.
     */
    private boolean landed;

    public LarryKoopaEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.koopaling_larry.idle",
                "animation.koopaling_larry.walk", "animation.koopaling_larry.death",
                BossEvent.BossBarColor.BLUE);
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 140.0)
                .m_22268_(Attributes.f_22279_, 0.26)
                .m_22268_(Attributes.f_22281_, 6.0)
                .m_22268_(Attributes.f_22284_, 6.0)
                .m_22268_(Attributes.f_22277_, 28.0)
                .m_22268_(Attributes.f_22278_, 0.8);
    }

    @Override
    protected Map<String, String> actions() {
        // Keys here are the names passed to playAction; enter picks one of the two swing keys at
        // random.
        return Map.of(
                "shoot", "animation.koopaling_larry.shoot",
                "swing_left", "animation.koopaling_larry.swing_left",
                "swing_right", "animation.koopaling_larry.swing_right",
                "jump", "animation.koopaling_larry.jump",
                "taunt", "animation.koopaling_larry.taunt");
    }

    public boolean inShell() {
        return state() == SHELL;
    }

    @Override
    protected Stomp stompReaction() {
        // Jump on him for damage, but not in his shell.
        return inShell() ? Stomp.HURT_PLAYER : Stomp.DAMAGE;
    }

    @Override
    protected float stompDamage() {
        return 12.0F;
    }

    @Override
    protected RawAnimation loopAnimation(AnimationState<MarioEnemy> state) {
        return inShell() ? SHELL_LOOP : super.loopAnimation(state);
    }

    // ---- brain

    @Override
    protected void bossTick(@Nullable LivingEntity target) {
        // Each phase ends itself through finish or enter, and since enter zeroes phaseTicks, the
        // tick numbers below count from the start of the phase.
        switch (phase) {
            case CHASE -> chase(target);
            case SHOOT -> {
                m_21573_().m_26573_();
                if (target != null) {
                    m_21563_().m_24960_(target, 30.0F, 30.0F);
                }
                // The bolt fires only on the single tick where phaseTicks equals 20 and a target
                // exists; the phase ends at 34 either way, so a shot missed at 20 is not retried.
                if (phaseTicks == 20 && target != null) {
                    shoot(target);
                }
                if (phaseTicks >= 34) {
                    finish();
                }
            }
            case SWING -> {
                m_21573_().m_26573_();
                // The hit is checked once, at tick 7, against a 3.5 block reach; chase starts
                // SWING under 3.0, so a target that backs off about half a block escapes it.
                if (phaseTicks == 7) {
                    sound(ModSounds.LARRY_ATTACK.get());
                    if (target != null && m_20270_(target) < 3.5) {
                        melee(target);
                    }
                }
                if (phaseTicks >= 15) {
                    finish();
                }
            }
            case JUMP -> {
                if (phaseTicks == 5) {
                    // With no target the leap aims at his own position.
                    leapTo(target != null ? target.m_20182_() : m_20182_(), 0.85, 0.8);
                }
                // The phaseTicks > 10 guard skips the ticks right after the leap at tick 5, when
                // he may still be on the ground.
                if (phaseTicks > 10 && m_20096_() && !landed) {
                    landed = true;
                    if (enraged) {
                        shockwave(4.5, 4.0F);
                    }
                }
                // Normally ends on the first tick past 18 once landed, e.g. landing at 14 ends at
                // 19; the 80 tick limit ends a jump that never registers a landing.
                if ((landed && phaseTicks > 18) || phaseTicks > 80) {
                    finish();
                }
            }
            case SHELL -> shellRoll(target);
            case TAUNT -> {
                m_21573_().m_26573_();
                // Leaves through enter rather than finish, so a taunt sets no cooldown and is not
                // counted as an attack.
                if (phaseTicks >= 40) {
                    enter(Phase.CHASE);
                }
            }
        }
    }

    /**
     * With no target he walks home; within 3 blocks he stops and swings as soon as attackCooldown
     * is 10 or less, so melee can start before the cooldown is spent; otherwise he closes in and
     * picks a ranged move only at cooldown 0 or below.
     */
    private void chase(@Nullable LivingEntity target) {
        if (target == null) {
            walkHome();
            return;
        }
        m_21563_().m_24960_(target, 30.0F, 30.0F);
        double dist = m_20270_(target);
        if (dist < 3.0) {
            m_21573_().m_26573_();
            if (attackCooldown <= 10) {
                enter(Phase.SWING);
            }
            return;
        }
        m_21573_().m_5624_(target, 1.0);
        if (attackCooldown > 0) {
            return;
        }
        // JUMP is only considered beyond 10 blocks; when it isn't chosen a second roll picks
        // SHELL, and SHOOT is the fallback.
        enter(dist > 10.0 && f_19796_.m_188503_(3) == 0 ? Phase.JUMP
                : f_19796_.m_188503_(4) == 0 ? Phase.SHELL : Phase.SHOOT);
    }

    private void enter(Phase next) {
        phase = next;
        phaseTicks = 0;
        landed = false;
        setState(next == Phase.SHELL ? SHELL : 0);
        switch (next) {
            case SHOOT -> playAction("shoot");
            case SWING -> playAction(f_19796_.m_188499_() ? "swing_left" : "swing_right");
            case JUMP -> {
                playAction("jump");
                sound(ModSounds.LARRY_JUMP.get());
            }
            case SHELL -> {
                m_21573_().m_26573_();
                LivingEntity target = m_5448_();
                // With no target the roll heads along the facing from m_146908_; the (1, 0, 1)
                // factor drops the vertical part before normalising.
                Vec3 to = target != null ? target.m_20182_().m_82546_(m_20182_())
                        : Vec3.m_82498_(0.0F, m_146908_());
                roll = to.m_82542_(1.0, 0.0, 1.0).m_82541_();
                sound(ModSounds.SHELL_KICK.get());
            }
            case TAUNT -> {
                playAction("taunt");
                sound(ModSounds.LARRY_LAUGH.get());
                attacksSinceTaunt = 0;
            }
            default -> { }
        }
    }

    private void finish() {
        // Enraged bosses wait 25 instead of 45; the pre-increment means the third finish gives 3
        // and goes to TAUNT, where the counter is cleared.
        attackCooldown = enraged ? 25 : 45;
        enter(++attacksSinceTaunt >= 3 ? Phase.TAUNT : Phase.CHASE);
    }

    public void shoot(LivingEntity target) {
        sound(ModSounds.LARRY_SHOOT.get());
        // The wand point is one block ahead along the facing and 1.9 above his position, and the
        // aim runs from there to the target's eye point.
        Vec3 wand = m_20182_().m_82549_(Vec3.m_82498_(0.0F, m_6080_()).m_82490_(1.0))
                .m_82520_(0.0, 1.9, 0.0);
        Vec3 aim = target.m_146892_().m_82546_(wand).m_82541_();
        int shots = enraged ? 3 : 1;
        for (int i = 0; i < shots; i++) {
            // Spreads shots evenly around the aim: with 3 shots the offsets are (0-1)*0.35 =
            // -0.35, 0 and 0.35, and a single shot gets 0.
            double turn = (i - (shots - 1) / 2.0) * 0.35;
            Vec3 dir = aim.m_82524_((float) turn);
            LarryMagicEntity magic = new LarryMagicEntity(m_9236_(), this, dir.f_82479_, dir.f_82480_, dir.f_82481_);
            magic.m_6034_(wand.f_82479_, wand.f_82480_, wand.f_82481_);
            m_9236_().m_7967_(magic);
        }
    }

    /**
     * Re-aims at the target on phaseTicks 0, 25 and 50, which also overrides the direction set in
     * enter; each tick the direction is kept in the arena before moving, reversed when f_19862_ is
     * set, and he spins 40 degrees while dealing contact damage.
     */
    private void shellRoll(@Nullable LivingEntity target) {
        double speed = enraged ? 0.55 : 0.45;
        if (target != null && phaseTicks % 25 == 0) {
            roll = target.m_20182_().m_82546_(m_20182_()).m_82542_(1.0, 0.0, 1.0).m_82541_();
        }
        roll = keepInArena(roll);
        m_6478_(MoverType.SELF, new Vec3(roll.f_82479_ * speed, 0.0, roll.f_82481_ * speed));
        if (f_19862_) {
            roll = roll.m_82548_();
            sound(ModSounds.SHELL_KICK.get());
        }
        m_146922_(m_146908_() + 40.0F);
        contactDamage(6.0F, 1.0);
        // Ends with a fixed 30 tick cooldown and without finish, so a shell roll never counts
        // toward the taunt.
        if (phaseTicks >= SHELL_TICKS) {
            attackCooldown = 30;
            enter(Phase.CHASE);
        }
    }

    /** Once a stomp hurts him, he retreats into his shell. */
    @Override
    public void m_6123_(Player player) {
        // Compares m_21223_ before and after the parent call so the shell is entered only when the
        // stomp lowered it; this is skipped when f_46443_ is set, when m_6084_ is false, or when
        // he is already in the shell, so the roll timer isn't restarted.
        float before = m_21223_();
        super.m_6123_(player);
        if (!m_9236_().f_46443_ && m_6084_() && m_21223_() < before && !inShell()) {
            enter(Phase.SHELL);
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // In the shell, damage without either tag is refused outright; outside it, a taunt
        // multiplies damage by 1.5, e.g. 10 becomes 15.
        if (inShell() && !source.m_269533_(DamageTypeTags.f_268415_)
                && !source.m_269533_(DamageTypeTags.f_268738_)) {
            return false;
        }
        return super.m_6469_(source, phase == Phase.TAUNT ? amount * 1.5F : amount);
    }

    @Override
    public void m_147240_(double strength, double x, double z) {
        // Dropped while in the shell so the roll keeps its own path.
        if (!inShell()) {
            super.m_147240_(strength, x, z);
        }
    }

    protected SoundEvent m_7975_(DamageSource source) {
        return ModSounds.LARRY_HURT.get();
    }

    protected SoundEvent m_5592_() {
        return ModSounds.LARRY_DEATH.get();
    }
}
