/*
 * Tracks a synced small flag that the first transforming stomp sets through squash. Squashing
 * raises movement speed and cuts hitbox height to 45 percent, and a stomp on the small form kills
 * it. Animation choice reads the same flag to pick small or full-size run and idle loops. The flag
 * is saved and restored along with its speed, so a reloaded small Rex stays small.
 */
package com.alderen.entity;

import com.alderen.ModSounds;

import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;

/**
 * Rex — a dinosaur enemy.  The first stomp squashes it into a smaller,
 * faster form; stomping the small form kills it.
 */
public class RexEntity extends MarioEnemy {

    /** Hitbox height scale once squashed. */
    public static final float SMALL_HEIGHT = 0.45f;

    /** Movement speed once squashed (full-size is 0.25). */
    private static final double SMALL_SPEED = 0.33;

    /**
     * Synced so clients pick the small animations and the same shorter hitbox as the server.
     */
    private static final EntityDataAccessor<Boolean> SMALL =
            SynchedEntityData.m_135353_(RexEntity.class, EntityDataSerializers.f_135035_);

    private static final RawAnimation RUN = RawAnimation.begin().thenLoop("animation.Rex.run");
    private static final RawAnimation IDLE_SMALL = RawAnimation.begin().thenLoop("animation.Rex.idle_small");
    private static final RawAnimation RUN_SMALL = RawAnimation.begin().thenLoop("animation.Rex.run_small");

    public RexEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.Rex.idle", "animation.Rex.walk",
                "animation.Rex.death");
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 8.0)
                .m_22268_(Attributes.f_22279_, 0.25)
                .m_22268_(Attributes.f_22281_, 4.0)
                .m_22268_(Attributes.f_22277_, 16.0)
                .m_22268_(Attributes.f_22278_, 0.2);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(SMALL, false);
    }

    @Override
    protected void m_8099_() {
        addWalkerGoals();
    }

    public boolean isSmall() {
        return f_19804_.m_135370_(SMALL);
    }

    /**
     * Switches to the small form: faster, shorter hitbox.  Does nothing
     * when already small.
     */
    public void squash() {
        // This guard keeps repeated calls from replaying the sound and the animation.
        if (isSmall()) {
            return;
        }
        f_19804_.m_135381_(SMALL, true);
        // Sets the base speed rather than adding a modifier, so the 0.25 from the attributes
        // becomes 0.33.
        m_21051_(Attributes.f_22279_).m_22100_(SMALL_SPEED);
        // Resizes at once on this side; the synced change also triggers a resize wherever the
        // update arrives.
        m_6210_();
        playAction("squash");
        m_9236_().m_5594_(null, m_20183_(), ModSounds.REX_STOMP.get(),
                SoundSource.HOSTILE, 1.0f, 1.0f);
    }

    @Override
    protected Stomp stompReaction() {
        // Full size gives TRANSFORM, which leads to onTransformStomp and then squash; once small,
        // the next stomp gives KILL.
        return isSmall() ? Stomp.KILL : Stomp.TRANSFORM;
    }

    @Override
    protected void onTransformStomp(ServerPlayer player) {
        squash();
    }

    @Override
    protected Map<String, String> actions() {
        return Map.of("squash", "animation.Rex.small");
    }

    @Override
    protected RawAnimation loopAnimation(AnimationState<MarioEnemy> state) {
        if (isSmall()) {
            // The small form ignores aggression and loops only its own run or idle.
            return state.isMoving() ? RUN_SMALL : IDLE_SMALL;
        }
        // Run only while aggressive; otherwise the base walk/idle.
        return m_5912_() && state.isMoving() ? RUN : super.loopAnimation(state);
    }

    // ---- Size ----

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        EntityDimensions base = super.m_6972_(pose);
        // Width stays and height is scaled; for example, a base height of 2.0 would become 0.9.
        return isSmall() ? base.m_20390_(1.0f, SMALL_HEIGHT) : base;
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        if (SMALL.equals(key)) {
            m_6210_();
        }
    }

    // ---- Persistence ----

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Saved so a squashed Rex reloads in its small form.
        tag.m_128379_("Small", isSmall());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing key reads as false, so the Rex stays full size. The speed is set again here
        // because the base value isn't part of the synced flag, and calling squash would replay
        // its sound and animation.
        if (tag.m_128471_("Small")) {
            f_19804_.m_135381_(SMALL, true);
            m_21051_(Attributes.f_22279_).m_22100_(SMALL_SPEED);
        }
    }
}
