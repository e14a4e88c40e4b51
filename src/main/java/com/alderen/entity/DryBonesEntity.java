package com.alderen.entity;

import com.alderen.ModSounds;
import com.alderen.core.PowerData;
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
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;

/**
 * Dry Bones: a blow that would kill it collapses it into a heap instead (a
 * limited number of times), and the heap gets back up after a while. A heap
 * can only be finished off by a blow that breaks bones (explosions, magic,
 * damage that bypasses invulnerability, a ground pound, or a player with a
 * Star), which shatters it for good.
 */
public class DryBonesEntity extends MarioEnemy {

    /** Total ticks a collapsed Dry Bones stays down. */
    public static final int COLLAPSE_TICKS = 100;
    /** Length of the revive ("heap" raising back up) animation, in ticks. */
    public static final int REVIVE_ANIM_TICKS = 40;
    /** Times a killing blow collapses it instead of killing it. */
    public static final int REVIVES = 2;

    /**
     * These values are synced and saved as bytes, so the numbers must not change.
     */
    public static final byte STANDING = 0;
    public static final byte COLLAPSED = 1;
    public static final byte REVIVING = 2;

    private static final EntityDataAccessor<Byte> STATE =
            SynchedEntityData.m_135353_(DryBonesEntity.class, EntityDataSerializers.f_135027_);

    private static final RawAnimation AGGRESSIVE = RawAnimation.begin()
            .thenLoop("animation.DryBones.agressive");
    private static final RawAnimation HEAP = RawAnimation.begin()
            .thenPlay("animation.DryBones.death")
            .thenLoop("animation.DryBones.dead_idle");
    private static final RawAnimation REVIVE = RawAnimation.begin()
            .thenPlayAndHold("animation.DryBones.revive");

    /** Ticks left until it stands back up. */
    private int collapseTicks;
    /** Collapses left before a killing blow finishes it. */
    private int revivesLeft = REVIVES;

    public DryBonesEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.DryBones.idle",
                "animation.DryBones.walking", "animation.DryBones.death");
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 16.0D)
                .m_22268_(Attributes.f_22279_, 0.24D)
                .m_22268_(Attributes.f_22281_, 4.0D)
                .m_22268_(Attributes.f_22277_, 16.0D)
                .m_22268_(Attributes.f_22284_, 2.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(STATE, STANDING);
    }

    @Override
    protected void m_8099_() {
        addWalkerGoals();
    }

    public byte boneState() { return this.f_19804_.m_135370_(STATE); }

    /**
     * REVIVING counts as collapsed too, so the heap stays locked and harmless until it is fully
     * standing.
     */
    public boolean isCollapsed() { return boneState() != STANDING; }

    /** Collapses left before a killing blow finishes it. */
    public int revivesLeft() { return revivesLeft; }

    @Override
    protected Map<String, String> actions() {
        return Map.of("attack", "animation.DryBones.attack");
    }

    @Override
    protected RawAnimation loopAnimation(AnimationState<MarioEnemy> state) {
        return switch (boneState()) {
            case COLLAPSED -> HEAP;
            case REVIVING -> REVIVE;
            default -> m_5912_() && state.isMoving()
                    ? AGGRESSIVE : super.loopAnimation(state);
        };
    }

    // --- It stirs awake the moment it spots its first intruder ---------------

    @Override
    public void m_6710_(@Nullable LivingEntity target) {
        if (target != null && m_5448_() == null && !m_9236_().f_46443_ && !isCollapsed()) {
            m_9236_().m_5594_(null, m_20183_(), ModSounds.DRY_BONES_SPOT.get(),
                    SoundSource.HOSTILE, 0.9F, 1.0F);
        }
        super.m_6710_(target);
    }

    /** Whether this blow shatters (rather than collapses) the bones. */
    public static boolean breaksBones(DamageSource source) {
        // Any single condition is enough; a Star only counts when the one causing the damage is a
        // player.
        return source.m_269533_(DamageTypeTags.f_268738_)
                || source.m_269533_(DamageTypeTags.f_268415_)
                || source.m_276093_(DamageTypes.f_268515_)
                || ServerMoves.pounding
                // A Star-powered player breaks through too.
                || source.m_7639_() instanceof Player p && PowerData.starTicks(p) > 0;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // The client and a dying entity fall straight through to the default damage handling.
        if (m_9236_().f_46443_ || m_21224_()) return super.m_6469_(source, amount);
        if (isCollapsed()) {
            // Already in a heap: anything that counts shatters the rest of the health.
            return breaksBones(source) && super.m_6469_(source, Math.max(amount, m_21233_() * 10));
        }
        // Standing: a blow that would have dropped it collapses it instead.
        if (amount >= m_21223_() && !breaksBones(source) && revivesLeft > 0 && !m_6673_(source)) {
            revivesLeft--;
            collapse();
            // Reports the hit as landed even though no health is taken.
            return true;
        }
        return super.m_6469_(source, amount);
    }

    /** Falls into a heap. */
    public void collapse() {
        // Calling this again on a heap does not restart its timer or refill its health.
        if (isCollapsed()) return;
        this.f_19804_.m_135381_(STATE, COLLAPSED);
        collapseTicks = COLLAPSE_TICKS;
        // With 16 max health, the heap is back at 16.
        this.m_21153_(m_21233_()); // the heap holds its full health
        this.m_21573_().m_26573_();
        m_8022_();
        m_9236_().m_5594_(null, m_20183_(), ModSounds.DRY_BONES_COLLAPSE.get(),
                SoundSource.HOSTILE, 1.0F, 1.0F);
        if (m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123759_, m_20185_(), m_20186_() + 0.6D, m_20189_(),
                    8, 0.3D, 0.3D, 0.3D, 0.02D);
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Only the server counts down, and only for a living heap.
        if (m_9236_().f_46443_ || !isCollapsed() || m_21224_()) return;
        collapseTicks--;
        // With 100 ticks down, it starts reviving after 60 ticks, leaving 40 for the animation,
        // and stands at 0.
        if (collapseTicks == REVIVE_ANIM_TICKS) {
            this.f_19804_.m_135381_(STATE, REVIVING);
            m_9236_().m_5594_(null, m_20183_(), ModSounds.DRY_BONES_REVIVE.get(),
                    SoundSource.HOSTILE, 1.0F, 1.0F);
        } else if (collapseTicks <= 0) {
            this.f_19804_.m_135381_(STATE, STANDING);
            // Releases the goal locks now that it is standing.
            m_8022_();
            m_9236_().m_5594_(null, m_20183_(), ModSounds.DRY_BONES_LAUGH.get(),
                    SoundSource.HOSTILE, 0.9F, 1.0F);
        }
    }

    @Override
    protected void m_8022_() {
        super.m_8022_();
        if (isCollapsed()) {
            f_21345_.m_25360_(Goal.Flag.MOVE, false);
            f_21345_.m_25360_(Goal.Flag.LOOK, false);
            f_21345_.m_25360_(Goal.Flag.JUMP, false);
        }
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        if (isCollapsed()) {
            this.m_21573_().m_26573_();
            m_20334_(0.0D, m_20184_().f_82480_, 0.0D);
        }
    }

    // A heap is inert: it attacks no one.
    @Override
    public boolean m_7327_(Entity target) {
        return !isCollapsed() && super.m_7327_(target);
    }

    @Override
    protected Stomp stompReaction() {
        return Stomp.TRANSFORM;
    }

    /**
     * This route does not touch revivesLeft.
     */
    @Override
    protected void onTransformStomp(ServerPlayer player) {
        // Stomping collapses the bones without using up a revive.
        collapse();
    }

    // A heap can't be pushed or knocked back.
    @Override
    public boolean m_6094_() {
        return !isCollapsed() && super.m_6094_();
    }

    @Override
    public void m_147240_(double strength, double x, double z) {
        if (!isCollapsed()) super.m_147240_(strength, x, z);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128344_("BoneState", boneState());
        tag.m_128405_("CollapseTicks", collapseTicks);
        tag.m_128405_("Revives", revivesLeft);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // The goal locks are re-applied after loading so a saved heap stays inert.
        this.f_19804_.m_135381_(STATE, tag.m_128445_("BoneState"));
        this.collapseTicks = tag.m_128451_("CollapseTicks");
        // Saves without the Revives key keep the default of 2.
        if (tag.m_128441_("Revives")) this.revivesLeft = tag.m_128451_("Revives");
        m_8022_();
    }
}
