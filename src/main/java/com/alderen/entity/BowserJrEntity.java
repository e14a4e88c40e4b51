/*
 * Runs a boss as a phase state machine on each bossTick call: CHASE follows the target and, once
 * the inherited attackCooldown is zero, picks an attack. Each attack phase acts at fixed
 * phaseTicks values and then calls finish(), which sets the cooldown and goes back to CHASE, or to
 * TAUNT after every third attack. phase is assigned only in enter(), which also resets phaseTicks
 * and the landed flag and publishes SPIN or 0 through setState. spinning() reads that state back,
 * and it changes the stomp reaction, the loop animation, which damage gets through and whether
 * knockback applies.
 */
package com.alderen.entity;

import com.alderen.ModEntities;
import com.alderen.ModSounds;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;

/** Bowser Jr boss: chases his target and cycles through fire breath, shell
 *  throws, shell spins and hops, summons Mecha-Koopas when enraged and
 *  taunts after every third attack. */
public class BowserJrEntity extends MarioBoss {

    /**
     * State value sent through setState and read by spinning(); every other phase uses 0.
     */
    public static final int SPIN = 1;
    /**
     * Limit on Mecha-Koopas within 24 blocks, checked both before entering SUMMON and again before
     * each spawn.
     */
    public static final int MAX_MECHAS = 3;

    private static final RawAnimation SPIN_LOOP =
            RawAnimation.begin().thenLoop("animation.BowserJr.shell_dash");

    private enum Phase { CHASE, FIRE, THROW, SPIN, HOP, SUMMON, TAUNT }
    private Phase phase = Phase.CHASE;
    private int attacksSinceTaunt;
    /**
     * Calls left before another SUMMON may start; set to 400 when SUMMON is entered and lowered by
     * one per bossTick in every phase.
     */
    private int summonCooldown;
    /**
     * Horizontal unit direction of the spin dash; it is reversed when he runs into a wall.
     */
    private Vec3 dash = Vec3.f_82478_;
    /**
     * Lets the HOP landing stomp fire only once per hop; enter() clears it.
     */
    private boolean landed;

    public BowserJrEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.BowserJr.idle", "animation.BowserJr.walking",
                "animation.BowserJr.death", BossEvent.BossBarColor.GREEN);
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 110.0)
                .m_22268_(Attributes.f_22279_, 0.27)
                .m_22268_(Attributes.f_22281_, 5.0)
                .m_22268_(Attributes.f_22284_, 4.0)
                .m_22268_(Attributes.f_22277_, 28.0)
                .m_22268_(Attributes.f_22278_, 0.6);
    }

    @Override protected Map<String, String> actions() {
        return Map.of(
                "fire", "animation.BowserJr.fire_breath",
                "throw", "animation.BowserJr.throw_disco_shell",
                "hop", "animation.BowserJr.stomp",
                "taunt1", "animation.BowserJr.taunt_1",
                "taunt2", "animation.BowserJr.taunt_2");
    }

    public boolean spinning() { return state() == SPIN; }

    @Override protected Stomp stompReaction() {
        return spinning() ? Stomp.BOUNCE : Stomp.DAMAGE;
    }

    @Override protected float stompDamage() { return 10; }

    @Override protected RawAnimation loopAnimation(AnimationState<MarioEnemy> s) {
        return spinning() ? SPIN_LOOP : super.loopAnimation(s);
    }

    @Override
    protected void bossTick(@Nullable LivingEntity target) {
        if (summonCooldown > 0) summonCooldown--;
        switch (phase) {
            case CHASE -> chase(target);
            case FIRE -> {
                m_21573_().m_26573_();
                if (target != null) m_21563_().m_24960_(target, 30, 30);
                // Shots fall on phaseTicks 10, 14, 18 and 22, which gives shot indices 0 to 3;
                // without a target no shot is fired, but the phase still ends at 30.
                if (target != null && phaseTicks >= 10 && phaseTicks <= 22
                        && phaseTicks % 4 == 2) {
                    breathe(target, (phaseTicks - 10) / 4);
                }
                if (phaseTicks >= 30) finish();
            }
            case THROW -> {
                m_21573_().m_26573_();
                if (target != null) m_21563_().m_24960_(target, 30, 30);
                if (phaseTicks == 12 && target != null) throwShell(target);
                if (phaseTicks >= 20) finish();
            }
            case SPIN -> {
                double speed = enraged ? 0.6 : 0.5;
                // Re-aims on phaseTicks 0, 20 and 40, flattened to the horizontal plane and
                // normalized; with no target the previous direction is kept.
                if (target != null && phaseTicks % 20 == 0) {
                    dash = target.m_20182_().m_82546_(this.m_20182_())
                            .m_82542_(1, 0, 1).m_82541_();
                }
                dash = keepInArena(dash);
                // Movement is purely horizontal, scaled by 0.6 when enraged and 0.5 otherwise.
                m_6478_(MoverType.SELF, new Vec3(dash.f_82479_ * speed, 0, dash.f_82481_ * speed));
                // Reversing on a horizontal collision sends him back from walls until the next
                // re-aim.
                if (f_19862_) dash = dash.m_82548_();
                contactDamage(6, 1);
                if (phaseTicks >= 50) finish();
            }
            case HOP -> {
                // With no target the leap is aimed at his own position.
                if (phaseTicks == 4) leapTo(target != null ? target.m_20182_()
                        : this.m_20182_(), 0.8, 0.8);
                // Requiring more than 10 ticks gives the leap time to leave the ground before
                // being on the ground counts as a landing.
                if (phaseTicks > 10 && m_20096_() && !landed) {
                    landed = true;
                    sound(ModSounds.BOWSER_STOMP.get());
                    shockwave(5, 5);
                }
                // The 80-tick limit ends a hop in which no landing is ever detected.
                if ((landed && phaseTicks > 16) || phaseTicks > 80) finish();
            }
            case SUMMON -> {
                m_21573_().m_26573_();
                if (phaseTicks == 10) summonMechas(2);
                if (phaseTicks >= 20) finish();
            }
            case TAUNT -> {
                m_21573_().m_26573_();
                // Goes straight to CHASE rather than through finish(), so a taunt neither counts
                // as an attack nor sets attackCooldown.
                if (phaseTicks >= 30) enter(Phase.CHASE);
            }
        }
    }

    private void chase(@Nullable LivingEntity target) {
        if (target == null) { walkHome(); return; }
        m_21563_().m_24960_(target, 30, 30);
        double dist = m_20270_(target);
        // Navigation stops within 3 blocks of the target, so he holds that distance instead of
        // walking into it.
        if (dist > 3) m_21573_().m_5624_(target, 1.0); else m_21573_().m_26573_();
        // Looking and moving continue while the cooldown runs; only the choice of the next attack
        // waits.
        if (attackCooldown > 0) return;

        // Summon Mecha-Koopas when enraged, off cooldown and below the cap.
        if (enraged && summonCooldown == 0
                && nearby(MechaKoopaEntity.class, 24) < MAX_MECHAS) {
            enter(Phase.SUMMON);
            return;
        }
        // Each of the four rolls is equally likely. Roll 0 gives FIRE only within 9 blocks and
        // THROW beyond that, so at range THROW comes up half the time and FIRE never does.
        Phase next = switch (f_19796_.m_188503_(4)) {
            case 0 -> dist < 9 ? Phase.FIRE : Phase.THROW;
            case 1 -> Phase.THROW;
            case 2 -> Phase.SPIN;
            default -> Phase.HOP;
        };
        enter(next);
    }

    private void enter(Phase next) {
        phase = next;
        phaseTicks = 0;
        landed = false;
        // State is set together with the phase, so spinning() is true for the whole SPIN phase and
        // false in every other phase.
        setState(next == Phase.SPIN ? SPIN : 0);
        switch (next) {
            case FIRE -> { playAction("fire"); sound(ModSounds.BOWSER_JR_ATTACK.get()); }
            case THROW -> playAction("throw");
            case SPIN -> {
                m_21573_().m_26573_();
                LivingEntity t = m_5448_();
                // The first dash direction points at the current target, or along his body yaw
                // when there is none, then is flattened and normalized.
                dash = (t != null ? t.m_20182_().m_82546_(m_20182_())
                        : Vec3.m_82498_(0, m_146908_()))
                        .m_82542_(1, 0, 1).m_82541_();
                sound(ModSounds.SHELL_KICK.get());
            }
            case HOP -> { playAction("hop"); sound(ModSounds.BOWSER_JUMP.get()); }
            // The cooldown starts when the summon begins, before any Mecha appears at phaseTicks
            // 10.
            case SUMMON -> { summonCooldown = 400; sound(ModSounds.BOWSER_JR_LAUGH.get()); }
            case TAUNT -> {
                playAction(f_19796_.m_188499_() ? "taunt1" : "taunt2");
                sound(ModSounds.BOWSER_JR_LAUGH.get());
                // Resetting here makes the count start again after each taunt.
                attacksSinceTaunt = 0;
            }
            default -> {}
        }
    }

    private void finish() {
        attackCooldown = enraged ? 25 : 40;
        // Example: with attacksSinceTaunt at 2, this attack raises it to 3 and enters TAUNT; from
        // 0 or 1 it returns to CHASE.
        enter(++attacksSinceTaunt >= 3 ? Phase.TAUNT : Phase.CHASE);
    }

    /** Spits one fireball of the fan, turned sideways by the shot index. */
    private void breathe(LivingEntity target, int shot) {
        // Head yaw is used, so the mouth follows where he looks; pitch 0 keeps the forward offset
        // level.
        Vec3 look = Vec3.m_82498_(0, m_6080_());
        Vec3 mouth = m_20182_().m_82549_(look.m_82490_(0.9)).m_82520_(0, 1.3, 0);
        // Aims from the mouth at the target's mid-height.
        Vec3 aim = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0)
                .m_82546_(mouth).m_82541_();
        // Rotates the aim about the vertical axis by (shot - 1) * 0.25 radians, so shots 0 to 3
        // turn by -0.25, 0, 0.25 and 0.5.
        Vec3 dir = aim.m_82524_((shot - 1) * 0.25f);
        PiranhaFireballEntity ball = new PiranhaFireballEntity(m_9236_(), this,
                dir.f_82479_, dir.f_82480_, dir.f_82481_);
        // The ball is moved to the mouth after construction, so it starts there.
        ball.m_6034_(mouth.f_82479_, mouth.f_82480_, mouth.f_82481_);
        m_9236_().m_7967_(ball);
        sound(ModSounds.BOWSER_FIRE.get());
    }

    /** Launch a Koopa shell at the target, unless three are already around. */
    public void throwShell(LivingEntity target) {
        if (nearby(KoopaShellEntity.class, 24) >= 3) return;
        KoopaShellEntity shell = ModEntities.KOOPA_SHELL.get().m_20615_(m_9236_());
        // If creation yields null, the throw ends here and its sound is not played.
        if (shell == null) return;
        Vec3 look = Vec3.m_82498_(0, m_146908_());
        // Placed 1.2 blocks ahead along his body yaw and 0.2 blocks up.
        shell.m_7678_(m_20185_() + look.f_82479_ * 1.2, m_20186_() + 0.2, m_20189_() + look.f_82481_ * 1.2,
                m_146908_(), 0);
        m_9236_().m_7967_(shell);
        // The shell is added to the level first, then launched using only the horizontal offset to
        // the target.
        shell.launch(this, target.m_20185_() - shell.m_20185_(), target.m_20189_() - shell.m_20189_(), 4);
        sound(ModSounds.BOWSER_JR_ATTACK.get());
    }

    /** Summon up to {@code count} Mecha-Koopas around him. */
    private void summonMechas(int count) {
        if (!(m_9236_() instanceof ServerLevel sl)) return;
        // The limit is checked again on each pass, so with two Mechas nearby and count 2, only one
        // is spawned.
        for (int i = 0; i < count && nearby(MechaKoopaEntity.class, 24) < MAX_MECHAS; i++) {
            var mecha = ModEntities.MECHA_KOOPA.get().m_20615_(sl);
            // A null entity ends the whole summon, not just this spawn.
            if (mecha == null) return;
            // A random point on a 2.5-block circle at his own height, with a random yaw.
            double a = f_19796_.m_188500_() * Math.PI * 2;
            mecha.m_7678_(m_20185_() + Math.cos(a) * 2.5, m_20186_(), m_20189_() + Math.sin(a) * 2.5,
                    f_19796_.m_188501_() * 360, 0);
            // Spawn setup runs with the difficulty at the Mecha's position before it joins the
            // level.
            mecha.m_6518_(sl, sl.m_6436_(mecha.m_20183_()),
                    MobSpawnType.MOB_SUMMONED, null, null);
            sl.m_7967_(mecha);
            sl.m_8767_(ParticleTypes.f_123759_,
                    mecha.m_20185_(), mecha.m_20186_() + 0.4, mecha.m_20189_(), 8, 0.3, 0.3, 0.3, 0.02);
            // New Mechas take his current target at once.
            if (m_5448_() != null) mecha.m_6710_(m_5448_());
        }
    }

    /**
     * Example: a 10-point hit during TAUNT reaches the base class as 15. While spinning, a hit
     * without either tag returns false before any multiplier applies.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // While spinning only projectiles and explosions get through...
        if (spinning()
                && !source.m_269533_(DamageTypeTags.f_268415_)
                && !source.m_269533_(DamageTypeTags.f_268524_)) return false;
        // ...and taunting leaves him open to extra damage.
        return super.m_6469_(source, phase == Phase.TAUNT ? amount * 1.5f : amount);
    }

    @Override
    public void m_147240_(double strength, double x, double z) {
        // Knockback is ignored while spinning, so hits cannot push him off his dash.
        if (!spinning()) super.m_147240_(strength, x, z);
    }

    /**
     * Hurt and death both use the same sound.
     */
    @Override protected SoundEvent m_7975_(DamageSource s) {
        return ModSounds.BOWSER_JR_HURT.get();
    }

    @Override protected SoundEvent m_5592_() {
        return ModSounds.BOWSER_JR_HURT.get();
    }
}
