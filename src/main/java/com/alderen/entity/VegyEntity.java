/*
 * Flying enemy that follows a target on a timed cycle and drops a Volcano Spore at the end of it.
 * The constructor sets up flying movement and turns off gravity, and m_6037_ supplies a flying
 * navigation, so it can path through the air. m_8024_ drives the timer: it flies to a point HOVER
 * above the target, hangs still, winds up with an animation, sound and particles, then calls
 * dropSpore and starts the cycle again. Losing the target resets the cycle.
 */
package com.alderen.entity;

import com.alderen.ModEntities;
import com.alderen.ModSounds;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomFlyingGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Vegy: a flying enemy that hovers above its target and periodically drops a Volcano Spore.
 */
public class VegyEntity extends MarioEnemy {

    /** How far above its target it hovers. */
    public static final double HOVER = 3.2;
    /** Length of the attack cycle in ticks. */
    public static final int CYCLE = 90;

    /**
     * Ticks into the current attack cycle. It is 0 with no target, counts up in m_8024_ and goes
     * back to 0 after each drop.
     */
    private int timer;

    public VegyEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.Vegy.idle", "animation.Vegy.idle", "animation.Vegy.death");
        // Flying move control works with the flying navigation from m_6037_ and the disabled
        // gravity below. Without them it could not hold a spot in the air.
        this.f_21342_ = new FlyingMoveControl(this, 10, true);
        this.m_20242_(true); // no gravity: it flies
    }

    public static AttributeSupplier.Builder attributes() {
        // The two 0.34 entries give the same speed to both movement attributes.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 6.0)
                .m_22268_(Attributes.f_22279_, 0.34)
                .m_22268_(Attributes.f_22280_, 0.34)
                .m_22268_(Attributes.f_22281_, 2.0)
                .m_22268_(Attributes.f_22277_, 20.0);
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        // Flying navigation plans paths through the air, so the point above a target can be
        // reached.
        FlyingPathNavigation nav =
                new FlyingPathNavigation(this, level);
        nav.m_26440_(false);
        nav.m_7008_(true);
        return nav;
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomFlyingGoal(this, 0.8));
        addPlayerTargeting();
    }

    @Override
    protected Stomp stompReaction() {
        return Stomp.KILL;
    }

    @Override
    protected Map<String, String> actions() {
        return Map.of("attack", "animation.Vegy.attack");
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        LivingEntity target = this.m_5448_();
        if (target == null) {
            // Resetting here makes a new target start from the approach phase, not partway through
            // a wind-up.
            this.timer = 0;
            return;
        }
        // fly to the spot above the target for the first 80 ticks, then hold still
        if (this.timer < 80) {
            // For timer 0–79 it re-aims each tick at the target's position plus HOVER in y, so it
            // keeps following a moving target. From 80 on, navigation stops and velocity is zeroed
            // so it hangs still.
            this.m_21573_().m_26519_(target.m_20185_(), target.m_20186_() + HOVER, target.m_20189_(), 1.0);
        } else {
            this.m_21573_().m_26573_();
            this.m_20256_(Vec3.f_82478_);
        }
        this.timer++;
        // The window runs from timer 71 to 90, 20 ticks, on the server only. The animation starts
        // at 71 and the sound plays at 76. The particles start at 71, while it is still
        // approaching until 80.
        if (this.timer > 70 && this.timer <= CYCLE && this.m_9236_() instanceof ServerLevel server) {
            if (this.timer == 71) this.playAction("attack");
            // wind-up sound ahead of the drop
            if (this.timer == 76) this.m_9236_().m_5594_(null, this.m_20183_(),
                    ModSounds.VEGY_ATTACK.get(),
                    SoundSource.HOSTILE, 1.4f, 1.0f);
            // particles while winding up
            server.m_8767_(ParticleTypes.f_175834_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    1, 0.2, 0.2, 0.2, 0.02);
        }
        // The timer reaches 91 after 91 target ticks. Then the spore drops and the count restarts
        // at 0.
        if (this.timer > CYCLE) {
            dropSpore();
            this.timer = 0;
        }
    }

    public void dropSpore() {
        // The spore spawns 0.2 below the entity. Each horizontal velocity part is (n − 2) × 0.03
        // with n from 0 to 4, so it is one of −0.06, −0.03, 0, 0.03 or 0.06. Vertical speed starts
        // at 0.
        VolcanoSporeEntity.spawn(ModEntities.VOLCANO_SPORE.get(), this.m_9236_(),
                this.m_20182_().m_82520_(0, -0.2, 0),
                new Vec3((this.f_19796_.m_188503_(5) - 2) * 0.03, 0, (this.f_19796_.m_188503_(5) - 2) * 0.03));
    }

    @Override
    @Nullable
    protected SoundEvent m_7515_() {
        return ModSounds.VEGY_AMBIENT.get();
    }
}
