/*
 * Goombrat moves under its own control in m_8024_ rather than through walker goals. While
 * m_20096_() holds and there is no target, it turns by adding 180.0f to m_146908_() when
 * Patrol.blockedAhead reports a block, then walks with Patrol.walk at PATROL_SPEED. With a target,
 * m_8024_ only steps in when Patrol.ledgeAhead fires along Patrol.motionYaw: it then stops
 * navigation and zeroes the first and third velocity components.
 */
package com.alderen.entity;

import com.alderen.ModSounds;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * A Goombrat: without a target it patrols, turning around when blocked;
 * while chasing it stops at ledges. Dies to a single stomp.
 */
public class GoombratEntity extends MarioEnemy {

    private static final double PATROL_SPEED = 0.09;

    /**
     * Set to 10 after each turn and decremented on every m_8024_ call, including airborne ones, so
     * two turns are at least 10 calls apart.
     */
    private int turnCooldown;

    public GoombratEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.Goombrat.idle", "animation.Goombrat.walking", "animation.Goombrat.death");
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 6.0)
                .m_22268_(Attributes.f_22279_, 0.24)
                .m_22268_(Attributes.f_22281_, 3.0)
                .m_22268_(Attributes.f_22277_, 12.0);
    }

    @Override
    protected void m_8099_() {
        // Priorities 0 and 2 put FloatGoal ahead of the melee goal; idle movement comes from the
        // patrol in m_8024_.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, false));
        addPlayerTargeting();
    }

    @Override
    protected Stomp stompReaction() {
        return Stomp.KILL;
    }

    @Override
    protected Map<String, String> actions() {
        return Map.of("attack", "animation.Goombrat.attack");
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        if (turnCooldown > 0) {
            turnCooldown--;
        }
        // Neither the patrol nor the ledge stop runs unless m_20096_() is true.
        if (!m_20096_()) {
            return;
        }
        if (m_5448_() == null) {
            if (turnCooldown == 0 && Patrol.blockedAhead(this, m_146908_())) {
                Patrol.face(this, m_146908_() + 180.0f);
                turnCooldown = 10;
            }
            Patrol.walk(this, PATROL_SPEED);
        } else if (Patrol.ledgeAhead(this, Patrol.motionYaw(this))) {
            m_21573_().m_26573_();
            // The second velocity component is kept, so only the first and third are zeroed.
            m_20334_(0.0, m_20184_().f_82480_, 0.0);
        }
    }

    @Override
    public void m_6710_(@Nullable LivingEntity target) {
        // The sound plays only on the change from no target to a target, off the f_46443_ side, at
        // pitch 1.2 instead of GoombaEntity's 1.0.
        if (target != null && m_5448_() == null && !m_9236_().f_46443_) {
            m_9236_().m_5594_(null, m_20183_(), ModSounds.GOOMBA_SPOT.get(),
                    SoundSource.HOSTILE, 0.8f, 1.2f);
        }
        super.m_6710_(target);
    }
}
