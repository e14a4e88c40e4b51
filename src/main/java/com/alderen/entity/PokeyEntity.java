/*
 * Keeps a synced segment count from 0 to 4 that sets the hitbox height and soaks up hits before
 * the body's health does. Spawn setup rolls the count, and each accepted hit lowers it by one, or
 * to zero for one damage tag, with stomp sound and particles. Every change to the synced value
 * resizes the hitbox on whichever side receives it. The count is saved and read back, clamped on
 * the way in.
 */
package com.alderen.entity;

import com.alderen.ModSounds;

import javax.annotation.Nullable;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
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
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;

/**
 * Pokey — a cactus stacked in up to 4 segments above its head.  Each
 * hit knocks off one segment (shrinking the hitbox) until none are left;
 * only then does the body itself take damage.
 */
public class PokeyEntity extends MarioEnemy {

    /**
     * Upper bound kept by the clamp in setSegments; the spawn roll of 2 to 4 stays inside it.
     */
    public static final int MAX_SEGMENTS = 4;

    /** Height of one segment. */
    public static final float SEGMENT_HEIGHT = 0.875f;

    /**
     * Synced so the client works out the same hitbox height from it as the server.
     */
    private static final EntityDataAccessor<Integer> SEGMENTS =
            SynchedEntityData.m_135353_(PokeyEntity.class, EntityDataSerializers.f_135028_);

    public PokeyEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.Pokey.idle", "animation.Pokey.idle",
                "animation.Pokey.death");
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 6.0)
                .m_22268_(Attributes.f_22279_, 0.17)
                .m_22268_(Attributes.f_22281_, 3.0)
                .m_22268_(Attributes.f_22277_, 16.0)
                .m_22268_(Attributes.f_22278_, 0.6);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Starting value of 3 holds until spawn setup or loaded data replaces it, for example when
        // an entity loads without a Segments key.
        f_19804_.m_135372_(SEGMENTS, 3);
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, false));
        f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.6));
        f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0f));
        f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        addPlayerTargeting();
    }

    // ---- Segments ----

    public int segments() {
        return f_19804_.m_135370_(SEGMENTS);
    }

    public void setSegments(int segments) {
        // Clamping to 0..MAX_SEGMENTS keeps any input in range, so a saved 7 becomes 4 and a value
        // of -1 becomes 0.
        f_19804_.m_135381_(SEGMENTS, Mth.m_14045_(segments, 0, MAX_SEGMENTS));
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // Each side that sees the count change resizes the hitbox, so collision matches the
        // visible stack.
        if (SEGMENTS.equals(key)) {
            m_6210_();
        }
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Height counts the head plus each segment: 3 segments give 0.875 * 4 = 3.5 blocks, and
        // none gives 0.875. Width comes from the entity type.
        return EntityDimensions.m_20395_(m_6095_().m_20678_(),
                SEGMENT_HEIGHT * (segments() + 1));
    }

    @Override
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                  MobSpawnType reason, @Nullable SpawnGroupData data,
                                  @Nullable CompoundTag tag) {
        // Rolls 2, 3 or 4 segments before the superclass setup runs.
        setSegments(2 + f_19796_.m_188503_(3));
        return super.m_6518_(level, difficulty, reason, data, tag);
    }

    // ---- Segment combat ----

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Client calls, a bare body, non-positive amounts and sources it is invulnerable to all go
        // through normal damage handling.
        if (m_9236_().f_46443_ || segments() == 0
                || amount <= 0.0f || m_6673_(source)) {
            return super.m_6469_(source, amount);
        }
        // Damage types with this tag skip the segments entirely.
        if (source.m_269533_(DamageTypeTags.f_268738_)) {
            return super.m_6469_(source, amount);
        }
        // Invulnerability ticks are set to 20 below. While more than 10 remain, further hits are
        // ignored, so one quick burst of hits removes only one segment.
        if (f_19802_ > 10) {
            return false;
        }
        // Read before shrinking, so the particles appear half a segment below the old top, around
        // the segment being removed.
        double topY = m_20186_() + m_20206_();
        // Damage types with this tag strip every segment at once.
        setSegments(source.m_269533_(DamageTypeTags.f_268415_) ? 0 : segments() - 1);
        f_19802_ = 20;
        m_9236_().m_269196_(this, source);
        m_9236_().m_5594_(null, m_20183_(), ModSounds.ENEMY_STOMP.get(),
                SoundSource.HOSTILE, 1.0f, 1.4f);
        if (m_9236_() instanceof ServerLevel server) {
            server.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                            Blocks.f_50128_.m_49966_()),
                    m_20185_(), topY - SEGMENT_HEIGHT * 0.5, m_20189_(), 18, 0.3, 0.25, 0.3, 0.1);
        }
        // The hit counts as landed even though health is left unchanged on this path.
        return true;
    }

    @Override
    protected Stomp stompReaction() {
        return Stomp.HURT_PLAYER;
    }

    // ---- Persistence ----

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Saved so the stack height survives a reload.
        tag.m_128405_("Segments", segments());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Without the key, the synced default of 3 stays; a stored value goes through the clamp.
        if (tag.m_128441_("Segments")) {
            setSegments(tag.m_128451_("Segments"));
        }
    }
}
