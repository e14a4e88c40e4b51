/*
 * Fuzzy that moves by hopping. On each grounded server AI tick it counts down a hop timer, then
 * launches in a random direction when idle, or mostly toward the target with some random wobble
 * when chasing. Each hop plays a random spin action and a jump sound. Contact damage comes from
 * the AI step through the inherited melee attack, while this class's own override of that attack
 * returns false, so other callers deal nothing.
 */
package com.alderen.entity;

import com.alderen.ModSounds;

import java.util.Map;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A Fuzzy. Hops about at random, or in quick hops toward its target, and hurts the target on contact. */
public class FuzzyEntity extends MarioEnemy {
    private int hopTimer = 20;
    private int touchCooldown;

    public FuzzyEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.Fuzzy.idle", "animation.Fuzzy.idle", "animation.Fuzzy.idle");
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 8.0)
                .m_22268_(Attributes.f_22279_, 0.0)
                .m_22268_(Attributes.f_22281_, 3.0)
                .m_22268_(Attributes.f_22277_, 16.0);
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 10f));
        addPlayerTargeting();
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        if (touchCooldown > 0) {
            touchCooldown--;
        }
        LivingEntity target = m_5448_();
        if (m_20096_() && --hopTimer <= 0) {
            double angle = f_19796_.m_188500_() * Math.PI * 2;
            Vec3 dir = new Vec3(Math.cos(angle), 0, Math.sin(angle));
            if (target != null) {
                // Unit vector to the target plus 0.4 of the random direction, renormalised, so
                // chasing hops stray from a straight line by at most about 24 degrees.
                dir = new Vec3(target.m_20185_() - m_20185_(), 0, target.m_20189_() - m_20189_()).m_82541_().m_82549_(dir.m_82490_(0.4)).m_82541_();
            }
            double push = target != null ? 0.38 : 0.15;
            m_20334_(dir.f_82479_ * push, target != null ? 0.55 : 0.40, dir.f_82481_ * push);
            f_19812_ = true;
            // When chasing, the next hop comes after 6–15 ticks; when idle, after 25–54 ticks.
            hopTimer = (target != null ? 6 : 25) + f_19796_.m_188503_(target != null ? 10 : 30);
            playAction(f_19796_.m_188499_() ? "spin_1" : "spin_2");
            m_9236_().m_5594_(null, m_20183_(), ModSounds.FUZZY_JUMP.get(), SoundSource.HOSTILE, 0.7f, 0.9f + f_19796_.m_188501_() * 0.2f);
        }
        // Contact means the boxes overlap once this box is grown by 0.15, and each hit starts a
        // 15-tick cooldown.
        if (target != null && touchCooldown == 0 && m_20191_().m_82400_(0.15).m_82381_(target.m_20191_())) {
            // Calls the inherited attack directly because this class's own override returns false.
            super.m_7327_(target);
            touchCooldown = 15;
        }
    }

    @Override
    public boolean m_7327_(Entity target) {
        return false;
    }

    @Override
    protected Stomp stompReaction() {
        return Stomp.HURT_PLAYER;
    }

    @Override
    protected Map<String, String> actions() {
        return Map.of(
                "spin_1", "animation.Fuzzy.spin_1",
                "spin_2", "animation.Fuzzy.spin_2"
        );
    }
}
