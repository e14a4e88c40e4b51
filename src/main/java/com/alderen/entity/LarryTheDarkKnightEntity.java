/*
 * Runs a boss fight as a phase machine driven by bossTick once per tick with the current target.
 * CHASE walks toward the target and, depending on distance and the shared attackCooldown, enters
 * one melee or ranged phase. Each phase counts phaseTicks, acts on a fixed tick and then calls
 * finish, which sets the cooldown and counts attacks until a TAUNT. enter is the only place phase
 * changes; it resets phaseTicks, plays the phase's animation and syncs the shell state. The shell
 * state also governs the stomp outcome, the loop animation, incoming damage and knockback.
 */
package com.alderen.entity;

import com.alderen.ModEntities;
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
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;

/**
 * Larry Koopa, the Dark Knight. Up close he swings his sword; from range he fires
 * a spread of blue fireballs, throws a magic ring, slams the floor or dashes in his
 * shell. After every four attacks he stops to taunt.
 */
public class LarryTheDarkKnightEntity extends MarioBoss implements RenderEffects {

    /**
     * Synced state value for the shell dash; enter sets it for the SHELL phase and sets 0 for
     * every other phase.
     */
    public static final int SHELL = 1;
    public static final int SHELL_TICKS = 60;
    /**
     * Sword hits land only inside this range, but chase starts a swing only under 3.5, leaving 0.3
     * of slack for the target to move.
     */
    public static final double SWORD_REACH = 3.8;

    private enum Phase { CHASE, SWING_LEFT, SWING_RIGHT, UPPERCUT, FIREBALLS,
        MAGIC, SLAM, SHELL, TAUNT }

    private static final RawAnimation SHELL_LOOP =
            RawAnimation.begin().thenLoop("animation.LarryKoopa.shell_dash_fast");

    private Phase phase = Phase.CHASE;
    /**
     * Incremented by finish; the fourth finished attack starts a TAUNT, and entering TAUNT resets
     * it to zero.
     */
    private int attacksSinceTaunt;
    /**
     * Horizontal unit heading for the shell dash, set on entering SHELL and re-aimed during the
     * dash.
     */
    private Vec3 roll = Vec3.f_82478_;

    public LarryTheDarkKnightEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.LarryKoopa.idle", "animation.LarryKoopa.walk",
              "animation.LarryKoopa.death", BossEvent.BossBarColor.PURPLE);
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 180.0)
                .m_22268_(Attributes.f_22279_, 0.27)
                .m_22268_(Attributes.f_22281_, 6.0)
                .m_22268_(Attributes.f_22278_, 0.9)
                .m_22268_(Attributes.f_22277_, 32.0)
                .m_22268_(Attributes.f_22284_, 10.0);
    }

    /**
     * Keys are the names passed to playAction in enter; UPPERCUT and SLAM both use "swing_up".
     */
    @Override protected Map<String, String> actions() {
        return Map.of(
                "swing_left", "animation.LarryKoopa.swing_left",
                "swing_right", "animation.LarryKoopa.swing_right",
                "swing_up", "animation.LarryKoopa.swing_up",
                "shoot", "animation.LarryKoopa.shoot",
                "shoot_up", "animation.LarryKoopa.shoot_up",
                "taunt", "animation.LarryKoopa.taunt");
    }

    public boolean inShell() { return state() == SHELL; }
    public String phaseName() { return phase.name(); }

    /** Jump on his head while he's not in his shell and it's still a hit. */
    @Override protected Stomp stompReaction() {
        // Stomping the shell hurts the player instead of dealing stompDamage.
        return inShell() ? Stomp.HURT_PLAYER : Stomp.DAMAGE;
    }
    @Override protected float stompDamage() { return 12.0f; }

    @Override protected RawAnimation loopAnimation(AnimationState<MarioEnemy> state) {
        return inShell() ? SHELL_LOOP : super.loopAnimation(state);
    }

    @Override protected void bossTick(@Nullable LivingEntity target) {
        // In every attack phase except the dash, pathing is stopped and he keeps facing the
        // target; CHASE and SHELL steer themselves.
        if (phase != Phase.CHASE && phase != Phase.SHELL) {
            m_21573_().m_26573_();
            if (target != null) m_21563_().m_24960_(target, 30.0f, 30.0f);
        }

        switch (phase) {
            case CHASE -> chase(target);
            case SWING_LEFT -> sword(target, 6.0f, 0.4, 10, 18);
            case SWING_RIGHT -> sword(target, 4.0f, 0.4, 8, 15);
            case UPPERCUT -> sword(target, 8.0f, 1.0, 12, 22);
            // The shot fires only on the tick where phaseTicks equals 14, and only if a target
            // exists; the phase ends at 30 either way.
            case FIREBALLS -> { if (phaseTicks == 14 && target != null) fireballs(target); if (phaseTicks >= 30) finish(); }
            case MAGIC -> { if (phaseTicks == 16 && target != null) magic(target); if (phaseTicks >= 30) finish(); }
            // The first shockwave argument grows from 6 to 7 when enraged; the phase finishes at
            // 28.
            case SLAM -> { if (phaseTicks == 14) { sound(ModSounds.LARRY_ATTACK.get()); shockwave(enraged ? 7.0 : 6.0, 8.0f); }
                           if (phaseTicks >= 28) finish(); }
            case SHELL -> shellDash(target);
            // Taunt returns straight to CHASE without finish, so it sets no cooldown and does not
            // count as an attack.
            case TAUNT -> { if (phaseTicks >= 40) enter(Phase.CHASE); }
        }
    }

    private void chase(@Nullable LivingEntity target) {
        if (target == null) { walkHome(); return; }
        m_21563_().m_24960_(target, 30.0f, 30.0f);
        double dist = m_20270_(target);

        if (dist < SWORD_REACH - 0.3) {
            m_21573_().m_26573_();
            // Melee may start once the cooldown is 10 or less, while ranged attacks below need it
            // at 0, so close targets are struck sooner.
            if (attackCooldown <= 10) {
                int pick = f_19796_.m_188503_(3);
                enter(pick == 0 ? Phase.SWING_LEFT : pick == 1 ? Phase.SWING_RIGHT : Phase.UPPERCUT);
            }
            return;
        }
        m_21573_().m_5624_(target, 1.0);
        if (attackCooldown > 0) return;

        // Each outcome has a 1 in 4 chance; at 9 or more blocks the slam roll becomes fireballs,
        // giving fireballs a 1 in 2 chance.
        int pick = f_19796_.m_188503_(4);
        enter(switch (pick) {
            case 0 -> Phase.FIREBALLS;
            case 1 -> Phase.MAGIC;
            case 2 -> dist < 9.0 ? Phase.SLAM : Phase.FIREBALLS;
            default -> Phase.SHELL;
        });
    }

    /**
     * damage, lift, hitAt and end per swing: left is 6, 0.4, tick 10, tick 18; right 4, 0.4, 8,
     * 15; uppercut 8, 1.0, 12, 22.
     */
    private void sword(@Nullable LivingEntity target, float damage, double lift, int hitAt, int end) {
        if (phaseTicks == hitAt) {
            sound(ModSounds.LARRY_ATTACK.get());
            // Range is checked again at the hit tick, so a target that stepped past 3.8 blocks is
            // missed, though the swing still finishes.
            if (target != null && m_20270_(target) < SWORD_REACH
                    && target.m_6469_(m_269291_().m_269333_(this), damage)) {
                // Horizontal push of length 0.6 pointing away from him; lift becomes the vertical
                // velocity.
                Vec3 push = target.m_20182_().m_82546_(m_20182_()).m_82542_(1, 0, 1).m_82541_().m_82490_(0.6);
                target.m_20334_(push.f_82479_, lift, push.f_82481_);
                target.f_19864_ = true;
            }
        }
        if (phaseTicks >= end) finish();
    }

    /** Fans three fireballs (five when enraged) toward the player's eyes. */
    public void fireballs(LivingEntity target) {
        sound(ModSounds.LARRY_SHOOT.get());
        Vec3 wand = m_20182_().m_82549_(Vec3.m_82498_(0, m_6080_()).m_82490_(1.0)).m_82520_(0, 1.9, 0);
        Vec3 aim = target.m_146892_().m_82546_(wand).m_82541_();
        int shots = enraged ? 5 : 3;
        for (int i = 0; i < shots; i++) {
            // Angle i is (i − (shots−1)/2)·0.3, so three shots get −0.3, 0 and 0.3, and five get
            // −0.6 to 0.6, centred on the aim.
            Vec3 dir = aim.m_82524_((float) ((i - (shots - 1) / 2.0) * 0.3));
            BowserFireballEntity ball = new BowserFireballEntity(ModEntities.BLUE_FIREBALL.get(),
                    m_9236_(), this, dir.f_82479_, dir.f_82480_, dir.f_82481_);
            ball.m_6034_(wand.f_82479_, wand.f_82480_, wand.f_82481_);
            m_9236_().m_7967_(ball);
        }
    }

    /** The blue magic ring, thrown toward the player on a raised arc. */
    public void magic(LivingEntity target) {
        sound(ModSounds.LARRY_SHOOT.get());
        Vec3 from = m_20182_().m_82520_(0, 2.6, 0);
        // After normalising, 0.8 is added to the vertical component and it is normalised again,
        // tilting a level aim upward by about 39 degrees.
        Vec3 aim = target.m_146892_().m_82546_(from).m_82541_().m_82520_(0, 0.8, 0).m_82541_();
        LarryMagicEntity ring = new LarryMagicEntity(m_9236_(), this, aim.f_82479_, aim.f_82480_, aim.f_82481_);
        ring.m_6034_(from.f_82479_, from.f_82480_, from.f_82481_);
        m_9236_().m_7967_(ring);
    }

    /** Shell dash: rolls along a heading re-aimed at the target every second,
     *  kept inside the arena and reversed off walls. */
    private void shellDash(@Nullable LivingEntity target) {
        double speed = enraged ? 0.60 : 0.50;
        // Re-aims at phaseTicks 0, 20, 40 and 60, so the target cannot simply sidestep the initial
        // heading.
        if (target != null && phaseTicks % 20 == 0) {
            roll = target.m_20182_().m_82546_(m_20182_()).m_82542_(1, 0, 1).m_82541_();
        }
        roll = keepInArena(roll);
        m_6478_(MoverType.SELF, new Vec3(roll.f_82479_ * speed, 0, roll.f_82481_ * speed));
        // On the f_19862_ flag the heading is reversed, and the next re-aim may override it.
        if (f_19862_) { roll = roll.m_82548_(); sound(ModSounds.SHELL_KICK.get()); }
        m_146922_(m_146908_() + 40.0f);

        contactDamage(7.0f, 1.0);
        // The dash ends without finish: its cooldown is 30, and it is not counted toward the
        // taunt.
        if (phaseTicks >= SHELL_TICKS) { attackCooldown = 30; enter(Phase.CHASE); }
    }

    /** Switches phase, resets the phase timer, syncs the shell state and starts
     *  the phase's action. */
    private void enter(Phase next) {
        phase = next;
        phaseTicks = 0;
        setState(next == Phase.SHELL ? SHELL : 0);
        switch (next) {
            case SWING_LEFT -> playAction("swing_left");
            case SWING_RIGHT -> playAction("swing_right");
            case UPPERCUT, SLAM -> playAction("swing_up");
            case FIREBALLS -> playAction("shoot");
            case MAGIC -> playAction("shoot_up");
            case SHELL -> {
                this.m_21573_().m_26573_();
                LivingEntity target = m_5448_();
                // With no target, the initial heading comes from his current yaw.
                Vec3 to = target != null ? target.m_20182_().m_82546_(m_20182_())
                        : Vec3.m_82498_(0, m_146908_());
                roll = to.m_82542_(1, 0, 1).m_82541_();
                sound(ModSounds.SHELL_KICK.get());
            }
            case TAUNT -> { playAction("taunt"); sound(ModSounds.LARRY_LAUGH.get()); attacksSinceTaunt = 0; }
            default -> {}
        }
    }

    private void finish() {
        // Example: not enraged gives 40 cooldown ticks; the fourth attack after a taunt sends him
        // into TAUNT instead of CHASE.
        attackCooldown = enraged ? 20 : 40;
        enter(++attacksSinceTaunt >= 4 ? Phase.TAUNT : Phase.CHASE);
    }

    // In the shell only damage with one of these two tags gets through; while
    // taunting he takes half again as much.
    @Override public boolean m_6469_(DamageSource source, float amount) {
        // Shell blocks any damage lacking both tags; during TAUNT 8 damage becomes 12.
        if (inShell() && !source.m_269533_(DamageTypeTags.f_268415_) && !source.m_269533_(DamageTypeTags.f_268738_)) return false;
        return super.m_6469_(source, phase == Phase.TAUNT ? amount * 1.5f : amount);
    }

    @Override public void m_147240_(double strength, double x, double z) {
        // Strength is halved outside the shell; while in the shell the call does nothing.
        if (!inShell()) super.m_147240_(strength * 0.5, x, z);
    }

    @Override protected SoundEvent m_7975_(DamageSource source) { return ModSounds.LARRY_HURT.get(); }
    @Override protected SoundEvent m_5592_() { return ModSounds.LARRY_DEATH.get(); }
}
