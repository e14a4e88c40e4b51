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
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * The basic Goomba: a melee walker that dies to a single stomp. Falling
 * onto another Goomba of at least its own width mounts it, building a
 * stack.
 */
public class GoombaEntity extends MarioEnemy {

    public GoombaEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.Goomba.idle", "animation.Goomba.walking", "animation.Goomba.death");
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 6.0)
                .m_22268_(Attributes.f_22279_, 0.26)
                .m_22268_(Attributes.f_22281_, 3.0)
                .m_22268_(Attributes.f_22277_, 16.0);
    }

    @Override
    protected void m_8099_() {
        addWalkerGoals();
    }

    @Override
    protected Stomp stompReaction() {
        return Stomp.KILL;
    }

    @Override
    protected Map<String, String> actions() {
        return Map.of("attack", "animation.Goomba.attack");
    }

    /** Plays the spot sound when it first picks up a target. */
    @Override
    public void m_6710_(@Nullable LivingEntity target) {
        // Only the first pickup plays the sound: switching from one target to another, or clearing
        // the target with null, stays silent, and the client side never plays it.
        if (target != null && m_5448_() == null && !m_9236_().f_46443_) {
            m_9236_().m_5594_(null, m_20183_(), ModSounds.GOOMBA_SPOT.get(),
                    SoundSource.HOSTILE, 0.8f, 1.0f);
        }
        // The super call comes after the check, so the current target read above is still the old
        // one.
        super.m_6710_(target);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // While falling, a free-standing Goomba mounts the first Goomba
        // below it that is at least as wide and not already carrying one.
        if (!m_9236_().f_46443_ && m_6084_() && !m_20159_() && !m_20096_()
                && m_20184_().f_82480_ < 0.0 && wantsToStack()) {
            // The box is shifted half a block down so it reaches a Goomba just below, and the
            // height test keeps only a Goomba whose top is under this one's feet. Example: a
            // Goomba standing at y 64.0 with height 1.0 is picked only while this one is above y
            // 64.7.
            for (GoombaEntity below : m_9236_().m_6443_(GoombaEntity.class,
                    m_20191_().m_82386_(0.0, -0.5, 0.0), g -> g != this && g.m_6084_()
                    && !g.m_20160_() && g.m_20205_() >= m_20205_()
                    && m_20186_() > g.m_20186_() + g.m_20206_() * 0.7)) {
                // Only the first match is mounted; the free-standing and not-yet-carrying checks
                // keep the stack one Goomba per level.
                m_20329_(below);
                break;
            }
        }
    }

    /**
     * Returning false here turns stacking off for a subclass.
     */
    protected boolean wantsToStack() {
        return true;
    }

    @Override
    public double m_6048_() {
        // The rider sits at 95% of this Goomba's height, slightly sunk into the top so the stack
        // looks joined.
        return this.m_20206_() * 0.95;
    }

    @Override
    public boolean isBoneHidden(String bone) {
        // The angry eyes bone shows only while the aggressive flag is set.
        return "angry_eyes".equals(bone) && !m_5912_();
    }
}
