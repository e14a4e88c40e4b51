/*
 * Models a spear-wielding enemy whose synced SHIELD count decides how hits and stomps affect it.
 * m_6469_ sends damage through the shield: some damage types skip it, a ground pound or another
 * tag breaks it outright, and hits whose source lies in front are refused at a cost of one point.
 * m_8024_ runs a two-stage thrust: it starts a windup when the target is close, then eight calls
 * later checks range, height and facing again before dealing THRUST_DAMAGE. The shield count also
 * chooses stompReaction and textureVariant and is saved under "Shield".
 */
package com.alderen.entity;

import com.alderen.ModSounds;
import com.alderen.move.ServerMoves;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;

/**
 * A Shy Guy with a spear that thrusts at its target when it gets close.
 *
 * <h3>Shield</h3>
 * He spawns with a shield of {@value #SHIELD_HP} points that blocks hits
 * coming from the front, losing a point per blocked hit. A ground pound or
 * certain damage types break it at once. While shielded, stomps bounce off;
 * once it is gone he can be stomped normally.
 */
public class SpearGuyEntity extends MarioEnemy implements RenderEffects {

    /** Damage dealt by the spear thrust. */
    public static final float THRUST_DAMAGE = 4.0f;
    /**
     * Reach for starting a thrust; the hit check later allows 0.5 more, because the target can
     * move during the windup.
     */
    private static final double THRUST_REACH = 2.6;

    /** Shield strength in points. */
    public static final int SHIELD_HP = 6;

    /**
     * Synced so that client-side textureVariant sees the shield points the server removes.
     */
    private static final EntityDataAccessor<Integer> SHIELD =
            SynchedEntityData.m_135353_(SpearGuyEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Starting at 20 keeps a newly created guy from thrusting during its first 20 calls.
     */
    private int thrustCooldown = 20;
    /**
     * Zero means no thrust pending; otherwise it counts the calls left until the pending thrust is
     * resolved.
     */
    private int thrustIn;

    public SpearGuyEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level,
                "animation.spear_guy.idle",
                "animation.spear_guy.walking",
                "animation.spear_guy.death");
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 8.0)
                .m_22268_(Attributes.f_22279_, 0.24)
                .m_22268_(Attributes.f_22281_, 3.0)
                .m_22268_(Attributes.f_22277_, 16.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(SHIELD, SHIELD_HP);
    }

    @Override
    protected void m_8099_() {
        addWalkerGoals();
    }

    public boolean hasShield() {
        return this.f_19804_.m_135370_(SHIELD) > 0;
    }

    @Override
    protected Map<String, String> actions() {
        return Map.of(
                "thrust", "animation.spear_guy.attack",
                "block", "animation.spear_guy.block_up");
    }

    @Override
    protected Stomp stompReaction() {
        // While any point remains, a stomp bounces; at zero it kills.
        return hasShield() ? Stomp.BOUNCE : Stomp.KILL;
    }

    @Override
    public void m_6123_(Player player) {
        // Captured before super runs, so the block animation depends on whether a shield existed
        // at contact.
        boolean hadShield = hasShield();
        super.m_6123_(player);
        if (hadShield && !this.m_9236_().f_46443_
                && player instanceof ServerPlayer && isStomping(player, this)) {
            // a stomp bounces off the shield
            playAction("block");
        }
    }

    /** Drops the shield with a shatter effect. */
    public void breakShield() {
        // Returns early once the shield is gone, so the shatter effects cannot play twice.
        if (!hasShield()) return;
        this.f_19804_.m_135381_(SHIELD, 0);
        shatterEffects();
    }

    private void shatterEffects() {
        this.m_9236_().m_5594_(null, m_20183_(),
                SoundEvents.f_12347_, SoundSource.HOSTILE, 1.0f, 1.0f);
        if (this.m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123797_,
                    m_20185_(), m_20186_() + 0.6, m_20189_(), 12, 0.3, 0.3, 0.3, 0.1);
        }
    }

    /** Whether a world position is in front of the shield. */
    private boolean blocksFrom(Vec3 from) {
        // Horizontal facing built from the yaw with pitch 0; the source offset is also flattened
        // so height never decides blocking.
        Vec3 look = Vec3.m_82498_(0.0f, m_146908_());
        Vec3 toSrc = from.m_82546_(m_20182_()).m_82542_(1.0, 0.0, 1.0);
        if (toSrc.m_82556_() <= 0.0001) return false; // too close to tell the direction
        // A positive dot product means the source is in the front half: facing (0,0,1), a source
        // offset (1,0,1) gives 0.707 and is blocked, while (0,0,-2) gives -1 and passes.
        return look.m_82526_(toSrc.m_82541_()) > 0;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Client calls and shieldless guys take damage normally.
        if (this.m_9236_().f_46443_ || !hasShield()) {
            return super.m_6469_(source, amount);
        }
        // Damage with this tag passes straight through and leaves the shield intact.
        if (source.m_269533_(DamageTypeTags.f_268738_)) {
            return super.m_6469_(source, amount);
        }
        // A ground pound breaks the whole shield and the same hit still lands.
        if (ServerMoves.pounding) {
            breakShield();
            return super.m_6469_(source, amount);
        }
        if (source.m_269533_(DamageTypeTags.f_268415_)) {
            breakShield();
            return super.m_6469_(source, amount);
        }
        Vec3 from = source.m_7270_();
        if (from != null && blocksFrom(from)) {
            // A block sets f_19802_ to 20; further frontal hits while it stays above 10 are
            // refused without costing a point.
            if (this.f_19802_ > 10) return false; // invulnerability frames
            this.f_19802_ = 20;
            playAction("block");
            this.m_9236_().m_5594_(null, m_20183_(),
                    SoundEvents.f_12346_, SoundSource.HOSTILE, 1.0f, 1.0f);
            // Each blocked hit costs one point, so a full shield of 6 takes six frontal blocks,
            // and the last one also shatters it.
            this.f_19804_.m_135381_(SHIELD, this.f_19804_.m_135370_(SHIELD) - 1);
            if (!hasShield()) {
                shatterEffects();
            }
            return false;
        }
        // hits from behind or without a source position get past the shield
        return super.m_6469_(source, amount);
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        if (thrustCooldown > 0) thrustCooldown--;
        LivingEntity target = m_5448_();
        // Resolves the pending thrust when the countdown reaches zero. It lands only if the target
        // passes m_6084_, is within 3.1 blocks horizontally and under 2 vertically, and lies
        // within about 60 degrees of the facing (dot above 0.5); otherwise it misses.
        if (thrustIn > 0 && --thrustIn == 0 && target != null && target.m_6084_()) {
            Vec3 look = Vec3.m_82498_(0.0f, m_146908_());
            Vec3 toTarget = target.m_20182_().m_82546_(m_20182_());
            if (toTarget.m_165924_() <= THRUST_REACH + 0.5
                    && Math.abs(toTarget.f_82480_) < 2.0
                    && look.m_82526_(toTarget.m_82542_(1.0, 0.0, 1.0).m_82541_()) > 0.5) {
                target.m_6469_(m_269291_().m_269333_(this), THRUST_DAMAGE);
            }
        }
        // A new thrust starts only after the cooldown ends and no windup is pending.
        if (target == null || thrustCooldown > 0 || thrustIn > 0) return;
        double dist = m_20270_(target);
        if (dist <= THRUST_REACH
                && Math.abs(target.m_20186_() - m_20186_()) < 2.0) {
            m_21563_().m_24960_(target, 60, 30);
            playAction("thrust");
            // For a thrust started on call 0, the hit resolves on call 8 and the next thrust can
            // start on call 35.
            thrustIn = 8;
            thrustCooldown = 35;
        }
    }

    private static final RawAnimation RUN = RawAnimation.begin()
            .thenLoop("animation.spear_guy.agressive");

    @Override
    protected RawAnimation loopAnimation(AnimationState<MarioEnemy> state) {
        // The aggressive run loop plays only when m_5912_ is true and the guy is moving.
        return m_5912_() && state.isMoving() ? RUN : super.loopAnimation(state);
    }

    @Override
    @Nullable
    public String textureVariant() {
        if (!hasShield()) return "spear_guy_shieldless";
        // Shows a cracked shield once it is down to three points or fewer.
        return this.f_19804_.m_135370_(SHIELD) <= 3 ? "spear_guy_shield_breaking" : null;
    }

    @Override
    public void m_6710_(@Nullable LivingEntity target) {
        // Shy Guy's angry cry when the spear guy first picks a target.
        if (target != null && m_5448_() == null && !this.m_9236_().f_46443_) {
            this.m_9236_().m_5594_(null, m_20183_(),
                    ModSounds.SHY_GUY_ANGRY.get(), SoundSource.HOSTILE, 0.9f, 0.9f);
        }
        super.m_6710_(target);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Shield", this.f_19804_.m_135370_(SHIELD));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Without the key, the shield keeps its full SHIELD_HP default.
        if (tag.m_128441_("Shield")) {
            this.f_19804_.m_135381_(SHIELD, tag.m_128451_("Shield"));
        }
    }
}
