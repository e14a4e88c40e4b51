/*
 * A Phanto that, once bound by curse(), chases one player. curse() stores the player's UUID and a
 * cached reference and resets age to 0. Each m_8024_ tick finds the player, removes the Phanto
 * through vanish() when a give-up check fails, and otherwise advances age. While age is below
 * WAKE_TICKS it jitters in place. After that it accelerates toward the player and tries a hit on a
 * 20-tick cooldown. Only the UUID and age go into the saved tag, so after a load the player is
 * found again by UUID.
 */
package com.alderen.entity;

import com.alderen.ModSounds;

import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A cursing Phanto. After it is bound to a victim it stays inert for
 * {@link #WAKE_TICKS} ticks, then flies through blocks after that player until
 * the curse runs out, the player is gone or too far away.
 */
public class PhantoEntity extends MarioEnemy {

    /**
     * 1800 ticks, counted from the curse() call and including the inert phase.
     */
    public static final int CURSE_TICKS = 20 * 90;
    public static final int WAKE_TICKS = 30;

    /**
     * Applied to each axis separately by clamp, so diagonal speed can reach about 0.35 * sqrt(3),
     * or about 0.61.
     */
    private static final double MAX_SPEED = 0.35;
    private static final double GIVE_UP_DISTANCE = 64.0D;

    /**
     * The UUID is the saved identity, and victimRef is only an unsaved cache of the same player.
     */
    @Nullable private UUID victim;
    @Nullable private Player victimRef;
    /**
     * Ticks since curse(). It only advances on ticks where every other give-up check has passed,
     * because ++age is the last operand of the || chain.
     */
    private int age;
    private int hitCooldown;
    /**
     * Kept between ticks so the acceleration builds up. It is not written to the tag, so a loaded
     * Phanto starts again from this initial value.
     */
    private Vec3 velocity = Vec3.f_82478_;

    public PhantoEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.phanto.idle", "animation.phanto.idle",
                "animation.phanto.death");
        this.m_20242_(true);
        // Set again before and after every m_8119_ call, so nothing in the super tick can leave it
        // cleared.
        this.f_19794_ = true;
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.30)
                .m_22268_(Attributes.f_22281_, 4.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override
    protected void m_8099_() {
        // No goals: movement is driven directly in m_8024_.
    }

    /** Binds this Phanto to the given player and restarts the curse. */
    public void curse(Player player) {
        this.victim = player.m_20148_();
        this.victimRef = player;
        // Resetting age sends an already awake Phanto back into its inert phase.
        this.age = 0;
        this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.PHANTO_AWAKEN.get(),
                SoundSource.HOSTILE, 1.5F, 1.0F);
    }

    @Nullable
    public UUID victim() { return this.victim; }

    /**
     * With age starting at 0 and going up by one per tick, the 30th tick after curse() makes age
     * 30, and the chase starts on that tick.
     */
    public boolean isAwake() { return this.age >= WAKE_TICKS; }

    @Override
    public void m_8119_() {
        // Keep noPhysics set across the vanilla tick.
        this.f_19794_ = true;
        super.m_8119_();
        this.f_19794_ = true;
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        if (this.hitCooldown > 0) this.hitCooldown--;

        // Uses the cache while it is in the same level and m_213877_ is false. Otherwise it looks
        // the player up by UUID, which is the only path after a load.
        Player player = this.victimRef != null && this.victimRef.m_9236_() == this.m_9236_()
                && !this.victimRef.m_213877_() ? this.victimRef
                : this.victim == null ? null : this.m_9236_().m_46003_(this.victim);
        // Example: at age 1800 the increment gives 1801, which exceeds CURSE_TICKS, so the Phanto
        // vanishes. If victim is null (no Victim tag), player is null and it vanishes on its first
        // tick.
        if (player == null || !player.m_6084_() || player.m_5833_()
                || this.m_20270_(player) > GIVE_UP_DISTANCE || ++this.age > CURSE_TICKS) {
            vanish();
            return;
        }

        this.m_21563_().m_24960_(player, 30.0F, 30.0F);
        // Jitters in place until awake.
        if (!this.isAwake()) {
            // Each horizontal axis moves by a random amount in [-0.025, 0.025), and Y is
            // unchanged.
            this.m_6034_(this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 0.05,
                    this.m_20186_(),
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 0.05);
            return;
        }

        // Accelerates toward a point one block above the player's feet,
        // with each velocity axis capped at MAX_SPEED.
        final double acceleration = 1.0D / 150.0D;
        // Example: with the player 10 blocks away on X, each tick adds 10/150, about 0.067, so the
        // X speed reaches the 0.35 cap in about 6 ticks.
        Vec3 toTarget = new Vec3(
                player.m_20185_() - this.m_20185_(),
                (player.m_20186_() + 1.0 - this.m_20186_()),
                player.m_20189_() - this.m_20189_());
        this.velocity = clamp(this.velocity.m_82549_(toTarget.m_82490_(acceleration)));
        this.m_20256_(this.velocity);
        this.m_6478_(MoverType.SELF, this.velocity);

        // The cooldown only starts when m_7327_ returns true. Otherwise the hit is tried again
        // next tick.
        if (this.hitCooldown == 0 && this.m_20191_().m_82400_(0.2)
                .m_82381_(player.m_20191_()) && this.m_7327_(player)) {
            this.hitCooldown = 20;
        }
    }

    private static Vec3 clamp(Vec3 value) {
        return new Vec3(
                Math.max(-MAX_SPEED, Math.min(MAX_SPEED, value.f_82479_)),
                Math.max(-MAX_SPEED, Math.min(MAX_SPEED, value.f_82480_)),
                Math.max(-MAX_SPEED, Math.min(MAX_SPEED, value.f_82481_)));
    }

    public void vanish() {
        // Particles are spawned only on the server, but the Phanto is removed on both sides.
        if (this.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123759_, this.m_20185_(), this.m_20186_() + 0.5,
                    this.m_20189_(), 12, 0.3D, 0.3D, 0.3D, 0.02D);
        }
        this.m_146870_();
    }

    /** Movement is driven entirely from m_8024_, so vanilla travel does nothing. */
    @Override
    public void m_7023_(net.minecraft.world.phys.Vec3 travelVector) {}

    @Override
    public boolean m_6673_(DamageSource source) {
        // False only for sources carrying the f_268738_ tag.
        return !source.m_269533_(DamageTypeTags.f_268738_);
    }

    @Override
    public boolean m_6094_() { return false; }

    @Override
    protected Stomp stompReaction() { return Stomp.BOUNCE; }

    @Override
    protected Map<String, String> actions() { return Map.of(); }

    @Override
    public boolean m_6785_(double distanceSq) { return false; }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Victim is written only when set, while CurseAge is always written.
        if (this.victim != null) tag.m_128362_("Victim", this.victim);
        tag.m_128405_("CurseAge", this.age);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // When Victim is missing, victim becomes null and the next m_8024_ tick vanishes the
        // Phanto.
        this.victim = tag.m_128403_("Victim") ? tag.m_128342_("Victim") : null;
        this.age = tag.m_128451_("CurseAge");
    }
}
