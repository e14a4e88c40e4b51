/*
 * Runs a stomp-triggered breakdown cycle on a synced countdown. Stomping an active Mecha Koopa
 * yields TRANSFORM, whose hook calls breakDown to set the counter to BROKEN_TICKS. Each AI step
 * then holds it in place, clears its target and decrements the counter, starting the revive action
 * when 40 ticks remain. While the counter is positive, attacks fail, damage is raised to at least
 * m_21233_(), knockback triples, and a stomp yields KILL.
 */
package com.alderen.entity;

import com.alderen.ModSounds;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;

/**
 * Mecha Koopa: a stomp breaks it down for a while. While broken it stands
 * still, cannot attack, any hit destroys it and stomping kills it; shortly
 * before it comes back online it plays a revive animation.
 */
public class MechaKoopaEntity extends MarioEnemy {
    public static final int BROKEN_TICKS = 120;
    private static final int REVIVE_TICKS = 40;

    /**
     * An integer rather than a flag, so loopAnimation can compare the remaining count against
     * REVIVE_TICKS.
     */
    private static final EntityDataAccessor<Integer> BROKEN =
            SynchedEntityData.m_135353_(MechaKoopaEntity.class, EntityDataSerializers.f_135028_);

    private static final RawAnimation BROKEN_LOOP =
            RawAnimation.begin().thenLoop("animation.mecha_koopa.broken");

    public MechaKoopaEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.mecha_koopa.idle", "animation.mecha_koopa.walk",
                "animation.mecha_koopa.broken");
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 8.0)
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22281_, 3.0)
                .m_22268_(Attributes.f_22277_, 20.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(BROKEN, 0);
    }

    @Override
    protected void m_8099_() {
        addWalkerGoals();
    }

    @Override
    protected Map<String, String> actions() {
        // The revive key is the one m_8024_ passes to playAction.
        return Map.of("revive", "animation.mecha_koopa.revive");
    }

    /** > 0 while broken (counts down to reactivation). */
    public int broken() {
        return this.f_19804_.m_135370_(BROKEN);
    }

    public boolean isBroken() {
        return this.broken() > 0;
    }

    @Override
    protected Stomp stompReaction() {
        return this.isBroken() ? Stomp.KILL : Stomp.TRANSFORM;
    }

    @Override
    protected void onTransformStomp(ServerPlayer player) {
        breakDown();
    }

    /**
     * Public, so other code can break it down too; calling it again restarts the full 120-tick
     * count.
     */
    public void breakDown() {
        this.f_19804_.m_135381_(BROKEN, BROKEN_TICKS);
        this.m_21573_().m_26573_();
        this.m_6710_(null);
        this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.MECHA_KOOPA_OFF.get(),
                SoundSource.HOSTILE, 1.0f, 1.0f);
        if (this.m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_() + 0.6,
                    this.m_20189_(), 8, 0.2, 0.2, 0.2, 0.02);
        }
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // Example: breakDown sets 120, and the steps that read 120 down to 1 write 119 down to 0.
        // It therefore stays broken for 120 steps, and the step that reads 40 starts the revive.
        int left = this.broken();
        if (left <= 0) return;
        // Rebooting in place
        this.m_21573_().m_26573_();
        // Repeated on every broken step, so any target set while broken is dropped at once.
        this.m_6710_(null);
        this.f_19804_.m_135381_(BROKEN, left - 1);
        if (left == REVIVE_TICKS) {
            // The "revive" reboot sequence, then back online
            this.playAction("revive");
            this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.MECHA_KOOPA_REVIVE.get(),
                    SoundSource.HOSTILE, 1.0f, 1.0f);
        }
    }

    @Override
    protected RawAnimation loopAnimation(AnimationState<MarioEnemy> state) {
        // The broken loop shows while more than 40 ticks remain; during the last 40 the parent's
        // loop returns while the revive action plays.
        return this.broken() > REVIVE_TICKS ? BROKEN_LOOP : super.loopAnimation(state);
    }

    // === Presence / immunity ===

    @Override
    public boolean m_7327_(Entity target) {
        // Fails outright while broken, for any caller, including the Mk.2's bite.
        return !this.isBroken() && super.m_7327_(target);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Example: while broken, a 1-point hit is passed up as m_21233_(), while a hit larger than
        // that stays unchanged.
        if (this.isBroken()) {
            // while broken, any hit is instant destruction
            return super.m_6469_(source, Math.max(amount, this.m_21233_()));
        }
        return super.m_6469_(source, amount);
    }

    @Override
    public void m_147240_(double strength, double x, double z) {
        // Triples knockback strength while broken, so 0.4 becomes 1.2.
        super.m_147240_(this.isBroken() ? strength * 3.0 : strength, x, z);
    }

    @Override
    protected void m_7355_(BlockPos pos, BlockState state) {
        this.m_5496_(ModSounds.MECHA_KOOPA_STEP.get(), 0.4f, 1.0f);
    }

    @Override
    protected SoundEvent m_5592_() {
        return ModSounds.MECHA_KOOPA_DEATH.get();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Saves the remaining count; 0 means active.
        tag.m_128405_("Broken", this.broken());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing key reads as 0, which leaves it active.
        this.f_19804_.m_135381_(BROKEN, tag.m_128451_("Broken"));
    }
}
