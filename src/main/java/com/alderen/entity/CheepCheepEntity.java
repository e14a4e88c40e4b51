/*
 * Runs a swimming enemy whose server AI step counts down a leap cooldown and, when a target stands
 * out of the water within 9 blocks horizontally and less than 2 below or 6 above, launches it with
 * leap. The per-tick update then applies contact bites only on the server while the fish is out of
 * water and off the ground, so airborne leaps deal damage while the melee goal covers underwater
 * fighting. The synced green flag is saved and loaded with the entity data and chooses the
 * texture. The aggressive, wet and dead states pick the loop animation and which eye bones show.
 */
package com.alderen.entity;

import com.alderen.ModSounds;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomSwimmingGoal;
import net.minecraft.world.entity.ai.goal.TryFindWaterGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;

/**
 * Cheep Cheep: swims, and leaps out of the water at a target on land,
 * biting it on contact while airborne. Flops when out of water.
 * 3 hearts; killed by any stomp.
 */
public class CheepCheepEntity extends SwimmingEnemy implements RenderEffects {
    /** Within this horizontal range a submerged Cheep Cheep will leap at the target. */
    public static final double LEAP_RANGE = 9.0;

    /** Synced flag for the green texture variant. */
    private static final EntityDataAccessor<Boolean> GREEN =
            SynchedEntityData.m_135353_(CheepCheepEntity.class, EntityDataSerializers.f_135035_);

    /**
     * AGGRESSIVE takes precedence over SWIM in loopAnimation, and SWIM plays only while in water.
     */
    private static final RawAnimation SWIM = RawAnimation.begin().thenLoop("animation.cheep_cheep.swim");
    private static final RawAnimation AGGRESSIVE = RawAnimation.begin().thenLoop("animation.cheep_cheep.agressive");

    /**
     * Starts at 40, so a new fish waits 40 ticks before its first leap; each leap then resets it
     * through leapDelay to 60 to 99 ticks.
     */
    private int leapCooldown = 40;

    public CheepCheepEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level,
                "animation.cheep_cheep.idle",
                "animation.cheep_cheep.swim",
                "animation.cheep_cheep.dead");
    }

    public static AttributeSupplier.Builder attributes() {
        // Only health, movement speed, attack damage and follow range are set here; every other
        // attribute keeps the monster defaults.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 6.0)
                .m_22268_(Attributes.f_22279_, 1.2)
                .m_22268_(Attributes.f_22281_, 3.0)
                .m_22268_(Attributes.f_22277_, 16.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(GREEN, false);
    }

    @Override
    protected void m_8099_() {
        // Finding water has the top priority, ahead of the melee goal at 2 and the swim and look
        // goals.
        this.f_21345_.m_25352_(0, new TryFindWaterGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.2, true));
        this.f_21345_.m_25352_(5, new RandomSwimmingGoal(this, 1.0, 10));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.addPlayerTargeting();
    }

    @Override @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
            @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        return super.m_6518_(level, difficulty, reason, data, tag);
    }

    /** True for the green variant. */
    public boolean isGreen() { return this.f_19804_.m_135370_(GREEN); }

    @Override
    public String textureVariant() { return isGreen() ? "cheep_cheep_green" : null; }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // Decremented before the check, so the initial 40 allows a leap on the 40th server tick.
        if (leapCooldown > 0) leapCooldown--;

        LivingEntity target = this.m_5448_();
        // Leaps only start from inside the water at a target that is outside it; a target that is
        // also swimming is left to the melee goal.
        if (target != null && leapCooldown == 0 && this.m_20069_() && !target.m_20069_()) {
            Vec3 to = target.m_20182_().m_82546_(this.m_20182_());
            double flat = Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_);
            // With a target 6 blocks across and 3 up, flat is 6, which is within 9, and 3 lies
            // inside the -2 to 6 window, so the leap fires.
            if (flat <= LEAP_RANGE && to.f_82480_ > -2.0 && to.f_82480_ < 6.0) {
                leap(target);
            }
        }
    }

    /**
     * Launch up out of the water toward the target; the horizontal speed grows
     * with distance and the lift with the target's height above.
     */
    public void leap(LivingEntity target) {
        Vec3 to = target.m_20182_().m_82546_(this.m_20182_());
        Vec3 flat = new Vec3(to.f_82479_, 0, to.f_82481_);
        double dist = flat.m_82553_();
        // The near-zero guard avoids dividing by the distance; a target straight overhead gets a
        // purely vertical launch.
        Vec3 dir = dist > 0.01 ? flat.m_82490_(1.0 / dist) : Vec3.f_82478_;
        // At 5 blocks the speed is 0.15 + 0.4 = 0.55; the 0.9 cap is only reached past 9.375
        // blocks, beyond LEAP_RANGE, so it matters only when leap is called directly.
        double speed = Math.min(0.9, 0.15 + dist * 0.08);
        // Lift is 0.75 plus 0.08 per block the target is above; targets below add nothing, so a
        // target 3 blocks up gives 0.99.
        this.m_20334_(dir.f_82479_ * speed, 0.75 + Math.max(0.0, to.f_82480_) * 0.08, dir.f_82481_ * speed);
        this.f_19812_ = true;
        leapCooldown = leapDelay();
        playAction("bounce_1");
        this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.CHEEP_CHEEP_JUMP.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
        // The arc exits the water surface — that surface crossing is the splash.
        this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.CHEEP_CHEEP_SPLASH.get(), SoundSource.HOSTILE, 0.8F, 1.0F);
    }

    /** Ticks to wait before the next leap (overridable). */
    protected int leapDelay() { return 60 + f_19796_.m_188503_(40); }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Bite the target on contact while airborne out of the water.
        LivingEntity target = this.m_5448_();
        // This runs every tick on both sides; the client-side check limits bites to the server,
        // and the 0.2 growth counts near-contact as touching.
        if (!this.m_9236_().f_46443_ && target != null
                && !this.m_20069_() && !this.m_20096_()
                && this.m_20191_().m_82400_(0.2).m_82381_(target.m_20191_())) {
            // No bite cooldown is kept here, so the attack is attempted on every tick of contact
            // while airborne.
            super.m_7327_(target);
        }
    }

    /** Vary the flop animation. */
    @Override
    protected void onFlop() {
        super.onFlop();
        // Picks between the two flop animations with even odds on each flop.
        playAction(this.f_19796_.m_188499_() ? "bounce_1" : "bounce_2");
    }

    // -- animation bones ---------------------------------------------------
    @Override
    public boolean isBoneHidden(String bone) {
        // The closed eyes stay hidden until the fish is dead or dying, and the open eyes are
        // hidden from then on.
        return switch (bone) {
            case "closed_eyes" -> !m_21224_();
            case "eyes" -> m_21224_();
            default -> false;
        };
    }

    @Override protected Stomp stompReaction() { return Stomp.KILL; }

    @Override protected Map<String, String> actions() {
        return Map.of("attack", "animation.cheep_cheep.attack",
                "bounce_1", "animation.cheep_cheep.bounce_1",
                "bounce_2", "animation.cheep_cheep.bounce_2");
    }

    @Override
    protected RawAnimation loopAnimation(AnimationState<MarioEnemy> state) {
        if (m_5912_()) return AGGRESSIVE;
        return m_20069_() ? SWIM : super.loopAnimation(state);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Green", isGreen());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing Green key reads as false, so the fish loads with the default texture.
        this.f_19804_.m_135381_(GREEN, tag.m_128471_("Green"));
    }
}
