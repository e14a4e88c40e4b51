package com.alderen.entity;

import com.alderen.ModSounds;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;

/**
 * Thwimp. Hops back and forth, turning around after each landing. Touching it
 * hurts the player. Has a Bluestone texture variant.
 */
public class ThwimpEntity extends MarioEnemy implements RenderEffects, SpawnVariant {

    /** Ground ticks between hops. */
    public static final int HOP_EVERY = 35;

    private static final EntityDataAccessor<Boolean> BLUESTONE =
            SynchedEntityData.m_135353_(ThwimpEntity.class, EntityDataSerializers.f_135035_);

    // Played while airborne; holds its last frame until the Thwimp lands.
    private static final RawAnimation HOP =
            RawAnimation.begin().thenPlayAndHold("animation.thwimp.jump");

    /**
     * Reset to 0 on each landing; the hop fires when it reaches HOP_EVERY.
     */
    private int time;         // ground ticks since the last hop
    /**
     * Counts down each tick; contact damage is allowed only at 0.
     */
    private int contactCooldown;
    private boolean airborne; // set on take-off; cleared when it lands

    public ThwimpEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.thwimp.idle", "animation.thwimp.idle", "animation.thwimp.idle");
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 6.0)
                .m_22268_(Attributes.f_22279_, 0.0) // movement is driven by hop impulses, not walking
                .m_22268_(Attributes.f_22281_, 3.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(BLUESTONE, false);
    }

    protected void m_8099_() {
        // No goals: it moves only by hopping and only hurts players who touch
        // it (contact damage in m_8024_).
    }

    @Override
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
            MobSpawnType reason, @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        // Face a random cardinal direction.
        float yaw = 90F * this.f_19796_.m_188503_(4);
        // Body, head and entity yaw are all set so the model doesn't turn to match on its first
        // tick.
        m_146922_(yaw);
        m_5618_(yaw);
        m_5616_(yaw);
        return super.m_6518_(level, difficulty, reason, data, tag);
    }

    @Override
    public void applySpawnVariant(String variant) {
        // Any variant string other than "bluestone" gives the default texture.
        this.f_19804_.m_135381_(BLUESTONE, "bluestone".equals(variant));
    }

    @Override
    @Nullable
    public String textureVariant() {
        // Null means the default texture is used.
        return this.f_19804_.m_135370_(BLUESTONE) ? "bluestone_thwimp" : null;
    }

    @Override
    protected Stomp stompReaction() {
        return Stomp.HURT_PLAYER; // stomping a Thwimp hurts
    }

    @Override
    protected Map<String, String> actions() {
        return Map.of();
    }

    /** One hop: a short forward leap; gravity gives the arc. */
    public void hop() {
        // Unit vector from the current yaw; the Thwimp leaps 0.32 horizontally and 0.6 upward
        // along it.
        Vec3 dir = Vec3.m_82498_(0.0F, m_146908_());
        m_20334_(dir.f_82479_ * 0.32, 0.6, dir.f_82481_ * 0.32); // forward leap, parabolic arc via gravity
        // Flags the impulse to be synced to clients.
        this.f_19812_ = true;
        this.airborne = true;
        m_9236_().m_5594_(null, m_20183_(), ModSounds.THWIMP_JUMP.get(),
                SoundSource.HOSTILE, 0.9F, 1.0F);
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        
        if (contactCooldown > 0) contactCooldown--;

        // On the ground: wait, then hop again; turn around after each landing.
        // While airborne the horizontal motion is left alone so the arc carries it.
        if (m_20096_()) {
        	// Runs only on the first grounded tick after a hop, so the turn and the dust happen
        	// once per landing.
        	if(airborne) {
        		airborne = false;
        		time = 0;
        		// Rotate 180 degrees after landing.
                Patrol.face(this, m_146908_() + 180F);
                if (m_9236_() instanceof ServerLevel sl) {
                    sl.m_8767_(ParticleTypes.f_123759_, m_20185_(), m_20186_(), m_20189_(), 4, 0.3, 0.02, 0.3, 0.02);
                }
        	}
            // Horizontal speed is zeroed on the ground, so the Thwimp never slides; only vertical
            // motion is kept.
            m_20334_(0.0, m_20184_().f_82480_, 0.0);
            // With ==, the ready sound plays once per wait, 20 ticks before the hop at HOP_EVERY =
            // 35.
            if (++time == 15) {
                m_9236_().m_5594_(null, m_20183_(), ModSounds.THWIMP_READY.get(),
                        SoundSource.HOSTILE, 0.6F, 1.0F);
            }
            // The hop needs 35 grounded ticks. The counter is reset on landing, not on take-off.
            if (time >= HOP_EVERY) {
                hop();
            }
        }

        // Touching a Thwimp hurts. Uses player-only contact damage so it never
        // attacks mobs or other entities.
        if (contactCooldown == 0) {
            // The hitbox is grown by 0.1 so players who are just touching it are also caught.
            for (Player player : this.m_9236_().m_6443_(Player.class, this.m_20191_().m_82400_(0.1),
                    p -> !p.m_7500_() && !p.m_5833_())) {
                // The cooldown starts only when the attack actually lands, so a failed hit can be
                // retried next tick.
                if (this.m_7327_(player)) {
                    this.contactCooldown = 20;
                }
            }
        }
    }

    @Override
    protected RawAnimation loopAnimation(AnimationState<MarioEnemy> event) {
        // Idle while waiting on the ground; hop clip while in the air.
        return m_20096_() ? idleAnim : HOP;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    protected SoundEvent m_5592_() {
        return ModSounds.THWIMP_DEATH.get();
    }

    protected SoundEvent m_7975_(DamageSource source) {
        return ModSounds.BUMP.get();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Bluestone", this.f_19804_.m_135370_(BLUESTONE));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.f_19804_.m_135381_(BLUESTONE, tag.m_128471_("Bluestone"));
    }
}
