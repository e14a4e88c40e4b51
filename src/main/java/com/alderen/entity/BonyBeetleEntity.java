/*
 * A beetle enemy driven by two server-side counters: a spike-cycle timer that loops from 0 to 269,
 * and a synced collapse countdown. While it stands, the timer sets a synced spikes flag for ticks
 * 175 to 257 and holds the beetle still from tick 160 to 257. While collapsed, the countdown runs
 * down from 140, the cycle pauses, goals are locked and only bone-breaking damage hurts. Stomps
 * and blows that would otherwise kill start a collapse, and both counters are saved so a loaded
 * beetle resumes at the same point.
 */
package com.alderen.entity;

import com.alderen.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;

/**
 * Bony Beetle: raises its spikes on a fixed cycle and stands still around
 * that time. A stomp, or a blow that would kill it, makes it collapse into a
 * heap for a while; only bone-breaking damage finishes it off.
 */
public class BonyBeetleEntity extends MarioEnemy {

    /** Length of the spike cycle in ticks. */
    public static final int CYCLE = 270;
    /** Ticks into the cycle with spikes out. */
    public static final int SPIKES_FROM = 175;
    /**
     * Exclusive end, so the spikes are out for ticks 175 to 257, which is 83 ticks.
     */
    public static final int SPIKES_UNTIL = 258;
    /**
     * Bracing starts 15 ticks before the spikes come out.
     */
    private static final int STOP_FROM = 160;

    /** How long a collapse lasts, in ticks. */
    public static final int COLLAPSE_TICKS = 140;
    /**
     * The revive clip and sound cover the last 25 ticks of a collapse.
     */
    private static final int REVIVE_ANIM_TICKS = 25;

    private static final EntityDataAccessor<Boolean> SPIKES =
            SynchedEntityData.m_135353_(BonyBeetleEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Ticks left in a collapse; 0 means standing.
     */
    private static final EntityDataAccessor<Integer> COLLAPSED =
            SynchedEntityData.m_135353_(BonyBeetleEntity.class, EntityDataSerializers.f_135028_);

    private static final RawAnimation SPIKES_ANIM = RawAnimation.begin().thenPlayAndHold("animation.bony_beetle.spikes");
    private static final RawAnimation HEAP = RawAnimation.begin()
            .thenPlay("animation.bony_beetle.death").thenLoop("animation.bony_beetle.dead_idle");
    private static final RawAnimation REVIVE = RawAnimation.begin().thenPlayAndHold("animation.bony_beetle.revive");

    /**
     * Position in the spike cycle; kept on the server only, while clients see just the SPIKES
     * flag.
     */
    private int timer;

    public BonyBeetleEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level,
                "animation.bony_beetle.idle",
                "animation.bony_beetle.walking",
                "animation.bony_beetle.death");
        // A random start below STOP_FROM, so beetles spawned together are not in step and none
        // starts braced.
        timer = level.f_46441_.m_188503_(STOP_FROM);
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 16)
                .m_22268_(Attributes.f_22279_, 0.2)
                .m_22268_(Attributes.f_22281_, 3)
                .m_22268_(Attributes.f_22277_, 16)
                .m_22268_(Attributes.f_22278_, 0.7)
                .m_22268_(Attributes.f_22284_, 4);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(SPIKES, false);
        // 0 means not collapsed.
        f_19804_.m_135372_(COLLAPSED, 0);
    }

    @Override
    protected void m_8099_() {
        addWalkerGoals();
    }

    public boolean spikesOut() {
        return f_19804_.m_135370_(SPIKES);
    }

    public boolean isCollapsed() {
        return f_19804_.m_135370_(COLLAPSED) > 0;
    }

    /** Sets the position in the spike cycle. */
    public void setCycle(int tick) {
        // Sets the spike flag directly, without the sound the tick plays on a change. An
        // out-of-range tick is kept as given, and the next tick's modulo wraps it: 300 becomes 301
        // % 270 = 31.
        timer = tick;
        f_19804_.m_135381_(SPIKES, tick >= SPIKES_FROM && tick < SPIKES_UNTIL);
    }

    @Override
    protected Stomp stompReaction() {
        // Checked first, so a heap never hurts the player even if spikes were out.
        if (isCollapsed()) {
            return Stomp.BOUNCE; // a collapsed heap is only bounced off
        }
        // Stomping the spikes hurts the player.
        return spikesOut() ? Stomp.HURT_PLAYER : Stomp.TRANSFORM;
    }

    @Override
    protected void onTransformStomp(ServerPlayer player) {
        collapse();
    }

    /**
     * Collapses into a heap: spikes go in, health is restored and it stops
     * moving until it revives.
     */
    public void collapse() {
        // A second collapse during one does not restart the countdown.
        if (isCollapsed()) {
            return;
        }
        f_19804_.m_135381_(COLLAPSED, COLLAPSE_TICKS);
        f_19804_.m_135381_(SPIKES, false);
        // Health is refilled so it revives at full strength.
        m_21153_(m_21233_());
        m_21573_().m_26573_();
        // Must come after COLLAPSED is set, so the override below sees the collapse and locks the
        // goal flags.
        m_8022_();
        m_9236_().m_5594_(null, m_20183_(), ModSounds.DRY_BONES_COLLAPSE.get(),
                SoundSource.HOSTILE, 0.9f, 1.3f);
        if (m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123759_, m_20185_(), m_20186_() + 0.4, m_20189_(),
                    6, 0.3, 0.2, 0.3, 0.02);
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // On the client or while dying, the base handling applies unchanged.
        if (m_9236_().f_46443_ || m_21224_()) {
            return super.m_6469_(source, amount);
        }
        if (isCollapsed()) {
            // While collapsed only bone-breaking damage hurts, and it kills.
            return DryBonesEntity.breaksBones(source)
                    && super.m_6469_(source, Math.max(amount, m_21233_() * 10));
        }
        // The test is against current health: at 5 health a hit of 6 collapses and heals it
        // instead, and returning true reports the hit as landed. Bone-breaking sources and those
        // blocked by m_6673_ take the normal path and can kill.
        if (amount >= m_21223_() && !DryBonesEntity.breaksBones(source) && !m_6673_(source)) {
            // A blow that would kill it makes it collapse instead.
            collapse();
            return true;
        }
        return super.m_6469_(source, amount);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_ || m_21224_()) {
            return;
        }
        // The collapse countdown replaces the spike cycle for the tick, so the timer stays frozen
        // during a collapse.
        int down = f_19804_.m_135370_(COLLAPSED);
        if (down > 0) {
            f_19804_.m_135381_(COLLAPSED, down - 1);
            // The revive sound comes at 25 ticks left, when loopAnimation switches to REVIVE.
            if (down == REVIVE_ANIM_TICKS) {
                m_9236_().m_5594_(null, m_20183_(), ModSounds.DRY_BONES_REVIVE.get(),
                        SoundSource.HOSTILE, 0.8f, 1.3f);
            }
            // On the last tick the countdown is already written as 0, so the goal flags are
            // recomputed unlocked.
            if (down == 1) {
                m_8022_();
            }
            return;
        }
        // Wraps 269 back to 0.
        timer = (timer + 1) % CYCLE;
        boolean spikes = timer >= SPIKES_FROM && timer < SPIKES_UNTIL;
        // The sound plays only on a change, not on every tick.
        if (spikes != spikesOut()) {
            f_19804_.m_135381_(SPIKES, spikes);
            m_9236_().m_5594_(null, m_20183_(),
                    spikes ? ModSounds.BONY_BEETLE_SPIKES_SHOW.get() : ModSounds.BONY_BEETLE_SPIKES_HIDE.get(),
                    SoundSource.HOSTILE, 0.6f, 1.0f);
        }
    }

    /** Stands still from shortly before the spikes come out until they go back in. */
    private boolean braced() {
        // True from tick 160 to 257.
        return timer >= STOP_FROM && timer < SPIKES_UNTIL;
    }

    @Override
    protected void m_8022_() {
        super.m_8022_();
        if (isCollapsed()) {
            // Set after the base update so these locks win while collapsed.
            f_21345_.m_25360_(Goal.Flag.MOVE, false);
            f_21345_.m_25360_(Goal.Flag.LOOK, false);
            f_21345_.m_25360_(Goal.Flag.JUMP, false);
        }
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // Clears horizontal velocity on every tick but keeps the vertical part, so it can still
        // fall.
        if (isCollapsed() || braced()) {
            m_21573_().m_26573_();
            m_20334_(0, m_20184_().f_82480_, 0);
        }
    }

    @Override
    protected RawAnimation loopAnimation(AnimationState<MarioEnemy> state) {
        int down = f_19804_.m_135370_(COLLAPSED);
        if (down > 0) {
            // The heap clip plays until 25 ticks are left, then the revive clip.
            return down <= REVIVE_ANIM_TICKS ? REVIVE : HEAP;
        }
        if (spikesOut()) {
            return SPIKES_ANIM;
        }
        return super.loopAnimation(state);
    }

    @Override
    public boolean m_7327_(Entity target) {
        // No contact attack while collapsed.
        return !isCollapsed() && super.m_7327_(target);
    }

    @Override
    public boolean m_6094_() {
        return !isCollapsed() && super.m_6094_();
    }

    @Override
    protected void m_7355_(BlockPos pos, BlockState state) {
        // Plays the custom step sound at volume 0.3.
        m_5496_(ModSounds.BONY_BEETLE_STEP.get(), 0.3f, 1.0f);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("SpikeTimer", timer);
        tag.m_128405_("Collapsed", f_19804_.m_135370_(COLLAPSED));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // setCycle also restores the spike flag; a missing key gives tick 0.
        setCycle(tag.m_128451_("SpikeTimer"));
        f_19804_.m_135381_(COLLAPSED, tag.m_128451_("Collapsed"));
        // Recomputes the goal locks from the loaded countdown, so a beetle saved while collapsed
        // stays locked.
        m_8022_();
    }
}
