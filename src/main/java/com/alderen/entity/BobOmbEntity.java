/*
 * A Bob-omb enemy whose fuse is a synced tick count: -1 means unlit, and zero or more means lit.
 * On the server, getting a target lights the full fuse, and a stomp sets it sitting on a shorter
 * one. Each server tick then counts the fuse down until detonate() blasts and kills it. Clients
 * only read the synced count to draw smoke, swelling, flashing and animations. Water resets the
 * fuse to -1, and the exploded flag keeps the fuse path and the death path from both blasting.
 */
package com.alderen.entity;

import com.alderen.ModSounds;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;

/**
 * Bob-omb: lights its fuse when it spots a target and explodes when the fuse
 * runs out. Water puts the fuse out; a stomp makes it sit down on a short fuse.
 * It never hurts by contact.
 */
public class BobOmbEntity extends MarioEnemy implements RenderEffects {

    /**
     * Full fuse lit when a target is spotted; only the last 30 of these ticks drive the swelling
     * and flashing effects.
     */
    public static final int FUSE_TICKS = 80;
    /** Quick fuse from a stomp. */
    public static final int STOMPED_FUSE = 50;
    /** Explosion power. */
    public static final float POWER = 2.5f;

    /**
     * Ticks left on the fuse, synced so clients can render from it; -1 when unlit, lowered by one
     * per server tick while lit.
     */
    private static final EntityDataAccessor<Integer> FUSE =
            SynchedEntityData.m_135353_(BobOmbEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Set by a stomp; cleared only when water puts the fuse out or a loaded tag says false.
     */
    private static final EntityDataAccessor<Boolean> SITTING =
            SynchedEntityData.m_135353_(BobOmbEntity.class, EntityDataSerializers.f_135035_);

    private static final RawAnimation RUN = RawAnimation.begin()
            .thenLoop("animation.Bob-omb.running");
    /**
     * Plays the sit-down clip once, then loops the seated clip.
     */
    private static final RawAnimation SIT = RawAnimation.begin()
            .thenPlay("animation.Bob-omb.seet")
            .thenLoop("animation.Bob-omb.seet_loop");
    /**
     * The wind-up key clips, chosen by the separate "key" controller: slow while unlit, fast once
     * lit.
     */
    private static final RawAnimation KEY = RawAnimation.begin()
            .thenLoop("animation.Bob-omb.key");
    private static final RawAnimation FAST_KEY = RawAnimation.begin()
            .thenLoop("animation.Bob-omb.fast_key");

    /**
     * Server-side guard against a second blast; set by detonate() or by death, and not written to
     * the save tag.
     */
    private boolean exploded;

    public BobOmbEntity(EntityType<? extends Monster> type, Level level) {
        // The third name is the same sit clip that SIT starts with.
        super(type, level,
                "animation.Bob-omb.idle",
                "animation.Bob-omb.walking",
                "animation.Bob-omb.seet");
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 4)
                .m_22268_(Attributes.f_22279_, 0.23)
                .m_22268_(Attributes.f_22281_, 0)
                .m_22268_(Attributes.f_22277_, 16);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Starts unlit (-1) and standing.
        f_19804_.m_135372_(FUSE, -1);
        f_19804_.m_135372_(SITTING, false);
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        // Chases its target at 1.5 speed, but the contact hook below returns false, so reaching
        // the target does nothing; the harm comes from the explosion.
        f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.5, true));
        f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.8));
        f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0f));
        f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        addPlayerTargeting();
    }

    // Fuse

    /** Ticks remaining, or -1 when not lit. */
    public int fuse() {
        return f_19804_.m_135370_(FUSE);
    }

    public boolean isLit() {
        // Zero still counts as lit; any negative value means unlit.
        return fuse() >= 0;
    }

    public boolean isSitting() {
        return f_19804_.m_135370_(SITTING);
    }

    /** Light (or speed up) the fuse. */
    public void light(int ticks) {
        // The fuse sound plays only when first lit, not when a burning fuse is shortened.
        if (!isLit()) {
            m_9236_().m_5594_(null, m_20183_(), ModSounds.BOB_OMB_FUSE.get(),
                    SoundSource.HOSTILE, 1.0f, 1.0f);
        }
        // A burning fuse can only get shorter: lit at 60, light(50) gives 50 but light(80) keeps
        // 60. When unlit, the given ticks are used as they are.
        f_19804_.m_135381_(FUSE, isLit() ? Math.min(fuse(), ticks) : ticks);
    }

    @Override
    public void m_6710_(@Nullable LivingEntity target) {
        // Only a non-null target, on the server, while unlit and out of water, lights the fuse;
        // clearing the target or retargeting while lit leaves the fuse alone.
        if (target != null && !isLit() && !m_9236_().f_46443_ && !m_20069_()) {
            m_9236_().m_5594_(null, m_20183_(), ModSounds.BOB_OMB_SPOTTED.get(),
                    SoundSource.HOSTILE, 1.0f, 1.0f);
            // Spotted: light the full fuse.
            light(FUSE_TICKS);
        }
        // The target is stored in every case, including in water.
        super.m_6710_(target);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Unlit bob-ombs skip both the client smoke and the server countdown.
        if (!isLit() || m_21224_()) {
            return;
        }
        if (m_9236_().f_46443_) {
            // Two particles every second tick, placed just above the head using the entity height.
            if (f_19797_ % 2 == 0) {
                m_9236_().m_7106_(ParticleTypes.f_123762_,
                        m_20185_(), m_20186_() + m_20206_() + 0.25, m_20189_(), 0.0, 0.03, 0.0);
                m_9236_().m_7106_(ParticleTypes.f_175834_,
                        m_20185_(), m_20186_() + m_20206_() + 0.2, m_20189_(), 0.0, 0.01, 0.0);
            }
            // The client never writes the fuse; it only reads the synced value.
            return;
        }
        // Server side. In water the fuse goes out.
        if (m_20069_()) {
            // Both values go back to their defaults, so a stomped bob-omb stands up again.
            f_19804_.m_135381_(FUSE, -1);
            f_19804_.m_135381_(SITTING, false);
            m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11937_,
                    SoundSource.HOSTILE, 0.7f, 1.2f);
            return;
        }
        // One tick per server tick: a fuse of 80 detonates on the 80th tick after lighting, the
        // one that writes 0.
        int left = fuse() - 1;
        f_19804_.m_135381_(FUSE, left);
        // Using <= 0 also covers a fuse loaded as 0: the next tick writes -1 and detonates.
        if (left <= 0) {
            detonate();
        }
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // Navigation is stopped on every tick, and horizontal speed is cut to 80% per tick, so
        // knockback still slides it but it slows to a halt.
        if (isSitting()) {
            // Stomped: stop walking and slow down while sitting.
            m_21573_().m_26573_();
            m_20256_(m_20184_().m_82542_(0.8, 1.0, 0.8));
        }
    }

    public void detonate() {
        // Calls on the client and repeat calls do nothing; the flag is set before the blast so
        // that a later m_6667_ call does not blast again.
        if (exploded || m_9236_().f_46443_) {
            return;
        }
        exploded = true;
        blast();
        m_6074_();
    }

    private void blast() {
        // Explodes 0.4 above the feet with power 2.5; the NONE interaction means no blocks are
        // broken.
        m_9236_().m_254849_(this, m_20185_(), m_20186_() + 0.4, m_20189_(), POWER,
                Level.ExplosionInteraction.NONE);
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        // Dying outside water sets it off.
        if (!m_9236_().f_46443_ && !exploded && !m_20069_()) {
            exploded = true;
            blast();
        }
    }

    @Override
    protected void m_6153_() {
        // After a blast on the server, the body is removed at once as killed instead of running
        // the base death handling, which still runs in all other cases.
        if (exploded && !m_9236_().f_46443_ && !m_213877_()) {
            // Skip the death animation once it has exploded.
            m_142687_(Entity.RemovalReason.KILLED);
            return;
        }
        super.m_6153_();
    }

    // Contact

    @Override
    public boolean m_7327_(Entity target) {
        // Contact attacks never deal damage and report failure.
        return false;
    }

    @Override
    protected Stomp stompReaction() {
        // Every stomp takes the transform path, which ends in onTransformStomp below.
        return Stomp.TRANSFORM;
    }

    @Override
    protected void onTransformStomp(ServerPlayer player) {
        // Sitting is set before lighting; light(50) shortens a longer burning fuse but keeps a
        // shorter one, so a bob-omb stomped at 30 ticks left stays at 30.
        f_19804_.m_135381_(SITTING, true);
        light(STOMPED_FUSE);
        m_21573_().m_26573_();
    }

    /**
     * Only the strength is scaled; the direction passes through unchanged, so 0.4 becomes 1.2
     * while sitting.
     */
    @Override
    public void m_147240_(double strength, double x, double z) {
        // A sitting bob-omb is knocked back three times as hard.
        super.m_147240_(isSitting() ? strength * 3.0 : strength, x, z);
    }

    // Animation

    @Override
    protected RawAnimation loopAnimation(AnimationState<MarioEnemy> state) {
        // Sitting wins over everything, lit and moving shows the running loop, and any other state
        // falls back to the base class choice.
        if (isSitting()) {
            return SIT;
        }
        if (isLit() && state.isMoving()) {
            return RUN;
        }
        return super.loopAnimation(state);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        super.registerControllers(controllers);
        // A second controller with no transition time plays the key loop alongside the body
        // animation.
        controllers.add(new AnimationController<>(this, "key", 0,
                state -> state.setAndContinue(isLit() ? FAST_KEY : KEY)));
    }

    // Effects: swelling and flashing in the last ticks of the fuse.

    @Override
    public float renderScale(float partialTick) {
        // Above 30 ticks left the scale stays at 1.
        if (!isLit() || fuse() > 30) {
            return 1.0f;
        }
        // t rises from 0 toward 1 over the last 30 ticks, smoothed by partialTick: at fuse 15 and
        // partialTick 0, t is 0.5, giving 1.1 plus the second Mth term scaled by 0.03.
        float t = 1.0f - (fuse() - partialTick) / 30.0f;
        return 1.0f + Mth.m_14036_(t, 0.0f, 1.0f) * 0.2f
                + Mth.m_14031_((f_19797_ + partialTick) * 1.2f) * 0.03f;
    }

    @Override
    public float whiteFlash(float partialTick) {
        // Flashes in blocks of three ticks by whether fuse/3 is even: 30 gives 10 (flash), 29 to
        // 27 give 9 (dark), 26 to 24 give 8 (flash), and 0 flashes.
        return isLit() && fuse() <= 30 && (fuse() / 3) % 2 == 0 ? 0.8f : 0.0f;
    }

    // Persistence

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Saves -1 too, so an unlit state round-trips.
        tag.m_128405_("Fuse", fuse());
        tag.m_128379_("Sitting", isSitting());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // With no Fuse key the default -1 stays; a missing Sitting key reads as false.
        if (tag.m_128441_("Fuse")) {
            f_19804_.m_135381_(FUSE, tag.m_128451_("Fuse"));
        }
        f_19804_.m_135381_(SITTING, tag.m_128471_("Sitting"));
    }
}
