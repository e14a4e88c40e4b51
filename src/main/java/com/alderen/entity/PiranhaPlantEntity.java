/*
 * A plant with no movement whose bite runs in two stages inside m_8024_. When the target is within
 * BITE_RANGE and biteTimer is 0, the plant plays the "attack" action and sound, sets biteTimer to
 * biteDelay() and sets biteHitIn to 7. Seven ticks later damage is dealt through super.m_7327_, if
 * the target is still within BITE_RANGE + 0.5. Its own m_7327_ always returns false, so that
 * delayed call is the only way it deals damage. Horizontal velocity is cleared after every tick,
 * and the knockback and push overrides do nothing.
 */
package com.alderen.entity;

import com.alderen.ModSounds;

import java.util.Map;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Stationary plant that bites targets within reach.
 */
public class PiranhaPlantEntity extends MarioEnemy {

    protected static final double BITE_RANGE = 3.2D;

    /**
     * Cooldown between bites. At 0 a new bite can start.
     */
    private int biteTimer;
    /**
     * -1 means no bite is pending. It counts down to 0, deals the hit then, and stays 0 until the
     * next bite.
     */
    private int biteHitIn = -1;

    public PiranhaPlantEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.PiranhaPlant.idle",
                "animation.PiranhaPlant.idle", "animation.PiranhaPlant.death");
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22279_, 0.0D) // pipe-bound
                .m_22268_(Attributes.f_22281_, 5.0D)
                .m_22268_(Attributes.f_22277_, 16.0D)
                .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22278_, 1.0D);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new LookAtPlayerGoal(this, Player.class, 16.0F, 1.0F));
        this.addPlayerTargeting();
    }

    @Override
    protected Stomp stompReaction() { return Stomp.HURT_PLAYER; }

    @Override
    protected Map<String, String> actions() {
        return Map.of("attack", "animation.PiranhaPlant.bite_1",
                "fireball", "animation.PiranhaPlant.fireball");
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        LivingEntity target = this.m_5448_();
        if (target != null) this.m_21563_().m_24960_(target, 30.0F, 30.0F);

        if (this.biteTimer > 0) this.biteTimer--;
        // The bite lands a few ticks into the animation, with a little extra reach.
        if (this.biteHitIn > 0 && --this.biteHitIn == 0
                && target != null
                && this.m_20270_(target) <= BITE_RANGE + 0.5D) {
            // Calls the super method because this class's own m_7327_ always returns false.
            super.m_7327_(target);
        }
        if (target != null && this.biteTimer == 0
                && this.m_20270_(target) <= BITE_RANGE) {
            this.playAction("attack");
            this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.PIRANHA_BITE.get(),
                    SoundSource.HOSTILE, 1.0F, 1.0F);
            // With the default 30, the timer reaches 0 at T+30 and the next bite starts on that
            // same tick.
            this.biteTimer = this.biteDelay();
            this.biteHitIn = 7;
        }
    }

    /**
     * Cooldown in ticks between bite starts. Subclasses can override it.
     */
    protected int biteDelay() { return 30; }

    /**
     * Any caller other than the timed path above gets false and deals no damage.
     */
    @Override public boolean m_7327_(Entity victim) { return false; }
    @Override public void m_8119_() {
        super.m_8119_();
        Vec3 v = this.m_20184_();
        // Only vertical velocity is kept, so the plant can still fall but never drifts sideways.
        this.m_20334_(0.0D, v.f_82480_, 0.0D);
    }
    @Override public boolean m_6094_() { return false; }
    @Override protected void m_7324_(Entity entity) {}
    @Override public void m_147240_(double strength, double x, double z) {}
}
