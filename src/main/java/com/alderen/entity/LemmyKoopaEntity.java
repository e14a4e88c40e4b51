/*
 * Runs a boss as a four-phase state machine: bossTick dispatches on phase each tick, and every
 * phase change goes through enter, which resets phaseTicks, copies the phase into the SHELL state
 * value and starts that phase's animation or sound. Chase leads to a ball throw once
 * attackCooldown has run out and fewer than MAX_BALLS balls are near, and finish then sets the
 * cooldown and picks taunt or chase. A player touch that lowers his health, caught in m_6123_,
 * forces the shell phase, during which stomps hurt the player, most damage is refused and
 * m_147240_ is ignored. Voice lines and the m_6100_ override share the same 1.35 pitch factor.
 */
package com.alderen.entity;

import com.alderen.ModSounds;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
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
 * Lemmy, the ball-tosser. Every stomp that hurts him sends him into his
 * SHELL, sliding until it runs out; stomping him during the slide hurts you.
 * After every third attack he does his juggling taunt.
 */
public class LemmyKoopaEntity extends MarioBoss implements RenderEffects {

    /**
     * phase drives only the AI; inShell, the stomp reaction and the loop animation read the
     * integer state instead, which enter keeps in step with it.
     */
    private enum Phase { CHASE, THROW, SHELL, TAUNT }

    /**
     * The state value inShell compares against; any other state, including the 0 set for the other
     * three phases, counts as out of the shell.
     */
    public static final int SHELL = 1;
    public static final int SHELL_TICKS = 60;
    public static final int MAX_BALLS = 4;
    public static final float STOMP_DAMAGE = 40f;

    private static final RawAnimation SHELL_LOOP = RawAnimation.begin()
            .thenLoop("animation.koopaling_lemmy.shell");

    private Phase phase = Phase.CHASE;
    /**
     * Counts throws completed by finish since the last taunt; enter(TAUNT) puts it back to 0.
     */
    private int attacksSinceTaunt;
    /**
     * Horizontal unit direction of the current shell slide, chosen when SHELL is entered and then
     * adjusted by keepInArena and by bounces.
     */
    private Vec3 slide = Vec3.f_82478_;

    public LemmyKoopaEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.koopaling_lemmy.idle",
                "animation.koopaling_lemmy.walk", "animation.koopaling_lemmy.death",
                BossEvent.BossBarColor.YELLOW);
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 120.0D)
                .m_22268_(Attributes.f_22279_, 0.22D)
                .m_22268_(Attributes.f_22281_, 4.0D)
                .m_22268_(Attributes.f_22277_, 28.0D)
                .m_22268_(Attributes.f_22278_, 0.6D);
    }

    @Override
    protected Map<String, String> actions() {
        return Map.of("throw", "animation.koopaling_lemmy.throw",
                "taunt", "animation.koopaling_lemmy.juggle");
    }

    public boolean inShell() {
        return state() == SHELL;
    }

    /* ---------- stomps ---------- */

    @Override
    protected Stomp stompReaction() {
        return inShell() ? Stomp.HURT_PLAYER : Stomp.DAMAGE;
    }

    @Override
    protected float stompDamage() {
        return STOMP_DAMAGE;
    }

    @Override
    protected RawAnimation loopAnimation(AnimationState<MarioEnemy> state) {
        return inShell() ? SHELL_LOOP : super.loopAnimation(state);
    }

    /* ---------- AI ---------- */

    @Override
    protected void bossTick(@Nullable LivingEntity target) {
        switch (phase) {
            case CHASE -> chase(target);
            // Throw phase: stands still facing the target, releases balls on tick 10 and ends on
            // tick 20; if the target is gone at tick 10 no ball flies, yet finish still counts the
            // attack.
            case THROW -> {
                m_21573_().m_26573_();
                if (target != null) {
                    m_21563_().m_24960_(target, 30.0F, 30.0F);
                }
                if (phaseTicks == 10 && target != null) {
                    throwBalls(target);
                }
                if (phaseTicks >= 20) {
                    finish();
                }
            }
            case SHELL -> shellSlide(target);
            // The taunt holds him in place for 20 ticks and returns to chase without touching
            // attackCooldown.
            case TAUNT -> {
                m_21573_().m_26573_();
                if (phaseTicks >= 20) {
                    enter(Phase.CHASE);
                }
            }
        }
    }

    private void chase(@Nullable LivingEntity target) {
        if (target == null) {
            walkHome();
            return;
        }
        m_21563_().m_24960_(target, 30.0F, 30.0F);
        double dist = m_20270_(target);
        // Keeps a middle distance: beyond 10 he paths to the target, under 5 he backs off, and
        // between 5 and 10 he stops.
        if (dist > 10) {
            m_21573_().m_5624_(target, 1.0D);
        } else if (dist < 5) {
            // Retreat point: the flat direction away from the target, passed through keepInArena
            // and scaled to 4 from his position, walked at speed 1.2.
            Vec3 away = m_20182_().m_82546_(target.m_20182_())
                    .m_82542_(1, 0, 1).m_82541_().m_82490_(4);
            Vec3 to = m_20182_().m_82549_(keepInArena(away.m_82541_()).m_82490_(4));
            m_21573_().m_26519_(to.f_82479_, to.f_82480_, to.f_82481_, 1.2D);
        } else {
            m_21573_().m_26573_();
        }
        // The throw check runs on every chase tick at any distance, comparing
        // nearby(LemmyBallEntity.class, 24) with MAX_BALLS.
        if (attackCooldown <= 0 && nearby(LemmyBallEntity.class, 24) < MAX_BALLS) {
            enter(Phase.THROW);
        }
    }

    private void enter(Phase next) {
        phase = next;
        phaseTicks = 0;
        // Only the SHELL phase sets state SHELL, so any other enter call restores normal stomps,
        // damage and animation.
        setState(next == Phase.SHELL ? SHELL : 0);
        switch (next) {
            case THROW -> playAction("throw");
            case SHELL -> {
                m_21573_().m_26573_();
                LivingEntity target = m_5448_();
                // The slide starts away from the target with y dropped and then normalised;
                // without a target it follows the direction of his current yaw.
                Vec3 to = target != null ? m_20182_().m_82546_(target.m_20182_())
                        : Vec3.m_82498_(0.0F, m_146908_());
                slide = to.m_82542_(1, 0, 1).m_82541_();
                sound(ModSounds.SHELL_KICK.get());
            }
            case TAUNT -> {
                playAction("taunt");
                voice(ModSounds.LARRY_LAUGH.get());
                attacksSinceTaunt = 0;
            }
            default -> {
            }
        }
    }

    private void finish() {
        // Enraged shortens the gap between throws from 50 to 30 ticks.
        attackCooldown = enraged ? 30 : 50;
        // The pre-increment makes the third finish the taunt: counts 1 and 2 go back to CHASE,
        // count 3 taunts and enter resets it.
        enter(++attacksSinceTaunt >= 3 ? Phase.TAUNT : Phase.CHASE);
    }

    public void throwBalls(LivingEntity target) {
        voice(ModSounds.LARRY_ATTACK.get());
        int count = enraged ? 3 : 1;
        // aim is the flat vector to the target, so his position plus aim is the target's x and z
        // at his own height.
        Vec3 aim = target.m_20182_().m_82546_(m_20182_()).m_82542_(1, 0, 1);
        // The ball cap is rechecked before each ball, so an enraged volley stops after one or two
        // balls when 3 or 2 are already near.
        for (int i = 0; i < count && nearby(LemmyBallEntity.class, 24) < MAX_BALLS; i++) {
            // Big balls appear only when not enraged, with a one-in-three chance, and are lobbed
            // with 0.22 instead of 0.3.
            boolean big = !enraged && f_19796_.m_188503_(3) == 0;
            LemmyBallEntity ball = new LemmyBallEntity(m_9236_(), this, big);
            ball.m_6034_(m_20185_(), m_20186_() + 2.0D, m_20189_());
            // Fans the volley around the aim: with count 3 the turns are -0.4, 0 and 0.4, and a
            // single ball gets 0.
            double turn = (i - (count - 1) / 2.0D) * 0.4D;
            ball.lob(m_20182_().m_82549_(aim.m_82524_((float) turn)), big ? 0.22D : 0.3D);
            m_9236_().m_7967_(ball);
        }
    }

    /**
     * The shell slide: he slides along, bouncing off walls while spinning and
     * damaging whatever he touches, until SHELL_TICKS have passed.
     */
    private void shellSlide(@Nullable LivingEntity target) {
        // The first 30 ticks of the slide use speed 0.35 and the rest 0.2, scaling the unit slide
        // vector each tick.
        double speed = phaseTicks < 30 ? 0.35D : 0.2D;
        // keepInArena is applied to the direction on every tick, before the move rather than after
        // it.
        slide = keepInArena(slide);
        m_6478_(MoverType.SELF, new Vec3(slide.f_82479_ * speed, 0, slide.f_82481_ * speed));
        // When f_19862_ is set after the move, the slide vector is reversed and the kick sound
        // replays, so he rebounds instead of stopping.
        if (f_19862_) {
            slide = slide.m_82548_();
            sound(ModSounds.SHELL_KICK.get());
        }
        // Adds 40 degrees of yaw per tick for the spin, one full turn every 9 ticks.
        m_146922_(m_146908_() + 40);
        contactDamage(5.0F, 0.9D);
        // At SHELL_TICKS (60) the slide ends with a short 20-tick cooldown, so a throw can follow
        // soon after.
        if (phaseTicks >= SHELL_TICKS) {
            attackCooldown = 20;
            voice(ModSounds.LARRY_JUMP.get());
            enter(Phase.CHASE);
        }
    }

    @Override
    public void m_6123_(Player player) {
        // Every stomp that hurts him sends him into his shell.
        float before = m_21223_();
        super.m_6123_(player);
        // Server side and alive only; the inShell test keeps a second hit during the slide from
        // restarting it and resetting phaseTicks.
        if (!m_9236_().f_46443_ && m_6084_() && m_21223_() < before && !inShell()) {
            enter(Phase.SHELL);
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Sources with this tag go to the superclass at full amount, skipping both the shell block
        // and the halving below.
        if (source.m_269533_(DamageTypeTags.f_268738_)) {
            return super.m_6469_(source, amount);
        }
        if (inShell() && !source.m_269533_(DamageTypeTags.f_268415_)) {
            return false; // only explosions get through the shell
        }
        // A hit counts as from above when its source position is at or above m_20186_() plus half
        // of m_20206_(): with 64 and 2 the cut-off is 65, so a 10-point hit from 64.5 lands as 5.
        // A source with no position is halved as well.
        boolean stomp = source.m_7270_() != null
                && source.m_7270_().f_82480_ >= m_20186_() + m_20206_() * 0.5;
        return super.m_6469_(source, stomp ? amount : amount * 0.5F);
    }

    @Override
    public void m_147240_(double strength, double x, double z) {
        // Calls are dropped while in the shell, so the slide vector alone moves him.
        if (!inShell()) {
            super.m_147240_(strength, x, z);
        }
    }

    /* ---------- voice ---------- */

    private void voice(SoundEvent sound) {
        // Voice lines play at volume 2 and pitch 1.35, matching the factor m_6100_ applies.
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, SoundSource.HOSTILE, 2.0F, 1.35F);
    }

    @Override
    public float m_6100_() {
        return super.m_6100_() * 1.35F;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return ModSounds.LARRY_HURT.get();
    }

    @Override
    protected SoundEvent m_5592_() {
        return ModSounds.LARRY_DEATH.get();
    }
}
