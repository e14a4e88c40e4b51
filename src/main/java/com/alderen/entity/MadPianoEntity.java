/*
 * Drives a piano enemy that targets players within three blocks, or whoever hurt it, and turns
 * toward its target by a limited angle each tick. It moves by hopping forward along its facing
 * after two grounded ticks, not by pathing. Each hop plays a bite sound and flips which of two run
 * animations loops.
 */
package com.alderen.entity;

import com.alderen.ModSounds;

import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;

/**
 * A piano that turns toward its target and bites, hopping forward again each time it has been on the
 * ground for two ticks, so it moves in a string of short leaps.
 *
 * <p>It only notices players within {@link #NOTICE_RANGE} blocks, or whoever hurt it.
 */
public class MadPianoEntity extends MarioEnemy {
    /**
     * Compared with the true distance in the target predicate, so players just over three blocks
     * away are ignored unless they attack.
     */
    public static final double NOTICE_RANGE = 3;

    private static final RawAnimation RUN = RawAnimation.begin().thenLoop("animation.MadPiano.run");
    private static final RawAnimation RUN_2 = RawAnimation.begin().thenLoop("animation.MadPiano.run2");

    private int groundTicks;
    private boolean altRun;

    public MadPianoEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.MadPiano.idle", "animation.MadPiano.idle", "animation.MadPiano.death");
        this.f_21364_ = 20;
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 64)
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22281_, 7)
                .m_22268_(Attributes.f_22284_, 2)
                .m_22268_(Attributes.f_22277_, 8)
                .m_22268_(Attributes.f_22278_, 0.6);
    }

    @Override
    protected void m_8099_() {
        // A speed factor of 0 means the goal does not drive movement; all travel comes from the
        // hops.
        f_21345_.m_25352_(2, new MeleeAttackGoal(this, 0, true));
        f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false,
                player -> player.m_20270_(this) <= NOTICE_RANGE));
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        LivingEntity target = m_5448_();
        if (target == null) {
            return;
        }
        Vec3 toward = target.m_20182_().m_82546_(m_20182_());
        // Yaw from atan2(-dx, dz): a target straight along +Z gives 0 degrees, and one along -X
        // gives 90.
        float want = (float) Math.toDegrees(Math.atan2(-toward.f_82479_, toward.f_82481_));
        // Turns at most 22.5 degrees per tick, so a full reversal takes eight ticks.
        m_146922_(Mth.m_14148_(m_146908_(), want, 22.5f));
        m_5618_(m_146908_());

        // Reset to 0 on any airborne tick. It is not reset by the hop itself, so if the hop fails
        // to lift it off the ground, it hops again on the next tick.
        groundTicks = m_20096_() ? groundTicks + 1 : 0;
        if (groundTicks >= 2) {
            Vec3 look = Vec3.m_82498_(0, m_146908_());
            // Pushes 0.2 along the facing and 0.4 upward.
            m_20334_(look.f_82479_ * 0.2, 0.4, look.f_82481_ * 0.2);
            f_19812_ = true;
            altRun = !altRun;
            m_9236_().m_5594_(null, m_20183_(), ModSounds.PIANO_BITE.get(), SoundSource.HOSTILE, 1.6f, 1);
        }
    }

    @Override
    protected RawAnimation loopAnimation(AnimationState<MarioEnemy> state) {
        // Idle only when it has no target and m_5912_() is false; otherwise the run loop picked by
        // the last hop plays.
        if (m_5448_() == null && !m_5912_()) {
            return idleAnim;
        }
        return altRun ? RUN_2 : RUN;
    }

    @Override
    protected Stomp stompReaction() {
        return Stomp.DAMAGE;
    }

    @Override
    protected float stompDamage() {
        return 8;
    }
}
