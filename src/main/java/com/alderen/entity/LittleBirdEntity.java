/*
 * Runs a small critter in two modes switched by the synced FLYING flag. On the ground each AI tick
 * looks for a nearby player who is not sneaking, and otherwise rolls for a peck action or a hop. A
 * scare sets FLYING, picks a heading and spreads to every other bird in range by calling scare on
 * it. While flying, the same tick steers the bird along that heading with a fixed climb until
 * FLY_TICKS pass and it removes itself. The synced BLACK flag, set from the spawn biome and saved
 * as Black, only picks the texture.
 */
package com.alderen.entity;

import com.alderen.ModSounds;
import com.alderen.kingdom.KingdomBiomes;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;

/**
 * Little Birds idle on the ground, pecking now and then and hopping
 * occasionally; black ones spawn in the ruins biome. A player coming close
 * without sneaking scares them, and the whole flock flies off, despawning
 * after FLY_TICKS. Half the time they drop a feather on death.
 */
public class LittleBirdEntity extends MarioCritter implements RenderEffects {

    private static final EntityDataAccessor<Boolean> BLACK =
            SynchedEntityData.m_135353_(LittleBirdEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Set only by scare, and never cleared; the client reads it through loopAnimation to switch to
     * FLY.
     */
    private static final EntityDataAccessor<Boolean> FLYING =
            SynchedEntityData.m_135353_(LittleBirdEntity.class, EntityDataSerializers.f_135035_);
    private static final RawAnimation FLY = RawAnimation.begin()
            .thenLoop("animation.LittleBird.fly");

    public static final double SCARE_RANGE = 5.0D;
    public static final int FLY_TICKS = 80;

    /**
     * Counts up from a small negative start; flight motion begins once it passes 0, and the bird
     * is removed once it passes FLY_TICKS.
     */
    private int flyTicks;
    /**
     * Heading in degrees, fixed at the moment of the scare.
     */
    private float flyYaw;

    public LittleBirdEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level, "animation.LittleBird.idle", "animation.LittleBird.idle",
                "animation.LittleBird.idle"); // the idle animation also serves as walk and death
    }

    public static AttributeSupplier.Builder attributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 1.0D)
                .m_22268_(Attributes.f_22279_, 0.3D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(BLACK, false);
        this.f_19804_.m_135372_(FLYING, false);
    }

    @Override
    protected void m_8099_() {
        // Does not call super, so looking around is the only goal; all movement comes from the hop
        // and flight code in m_8024_.
        this.f_21345_.m_25352_(1, new RandomLookAroundGoal(this));
    }

    @Override
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                  @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        // Colour is decided once, at spawn, from the biome at the spawn position.
        this.f_19804_.m_135381_(BLACK, level.m_204166_(m_20183_()).m_203565_(KingdomBiomes.RUINS));
        return super.m_6518_(level, difficulty, reason, data, tag);
    }

    public boolean isFlyingAway() {
        return this.f_19804_.m_135370_(FLYING);
    }

    /** Startled: fly off roughly along {@code awayYaw}. */
    public void scare(float awayYaw) {
        // This early return also ends the flock recursion: each bird sets FLYING before scaring
        // its neighbours, so a bird reached again returns at once.
        if (isFlyingAway()) {
            return;
        }
        this.f_19804_.m_135381_(FLYING, true);
        // Each bird adds its own jitter of up to 20 degrees either side of the shared awayYaw, so
        // the flock fans out.
        this.flyYaw = awayYaw + (f_19796_.m_188501_() - 0.5F) * 40.0F;
        // A start of 0 to -4 gives 0 to 4 ticks on the ground; with FLY_TICKS 80 the bird is gone
        // 81 to 85 ticks after the scare.
        this.flyTicks = -f_19796_.m_188503_(5); // little delay before taking off
        m_9236_().m_5594_(null, m_20183_(), ModSounds.BIRD_FLY_AWAY.get(), SoundSource.NEUTRAL, 0.8F, 1.0F);
        // The flock takes off together.
        for (LittleBirdEntity other : m_9236_().m_45976_(LittleBirdEntity.class,
                m_20191_().m_82400_(SCARE_RANGE))) {
            // Neighbours inside the bounding box grown by SCARE_RANGE all get the original
            // awayYaw, not this bird's jittered heading.
            if (other != this) {
                other.scare(awayYaw);
            }
        }
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        if (isFlyingAway()) {
            flyTicks++;
            // Motion is reset every tick to 0.4 along flyYaw and 0.3 upward, with m_20242_(true)
            // set along with it.
            if (flyTicks > 0) {
                m_146922_(flyYaw);
                m_5618_(flyYaw);
                Vec3 dir = Vec3.m_82498_(0, flyYaw);
                m_20334_(dir.f_82479_ * 0.4D, 0.3D, dir.f_82481_ * 0.4D);
                m_20242_(true);
            }
            if (flyTicks > FLY_TICKS) {
                m_146870_();
            }
            return;
        }
        // Grounded: a nearby player who isn't sneaking scares the bird.
        Player near = m_9236_().m_45930_(this, SCARE_RANGE);
        // m_5833_ must also be false for the player to scare the bird.
        if (near != null && !near.m_6144_() && !near.m_5833_()) {
            Vec3 away = m_20182_().m_82546_(near.m_20182_());
            // Turns the away vector into a yaw: a player due west gives away (1, 0, 0), atan2(-1,
            // 0) is -90 degrees, and Vec3.m_82498_(0, -90) points along +x, straight away from the
            // player.
            scare((float) Math.toDegrees(Math.atan2(-away.f_82479_, away.f_82481_)));
            return;
        }
        // About one tick in 360 plays a peck, and a quarter of those use the longer pecks action.
        if (f_19796_.m_188503_(360) == 0) {
            playAction(f_19796_.m_188503_(4) == 0 ? "pecks" : "peck");
            m_9236_().m_5594_(null, m_20183_(), ModSounds.BIRD_PECK.get(), SoundSource.NEUTRAL, 0.3F, 1.0F);
        }
        // The occasional little hop.
        if (m_20096_() && f_19796_.m_188503_(200) == 0) {
            Vec3 look = m_20154_();
            m_20334_(look.f_82479_ * 0.2D, 0.2D, look.f_82481_ * 0.2D);
        }
    }

    @Override
    protected RawAnimation loopAnimation(AnimationState<MarioCritter> state) {
        return isFlyingAway() ? FLY : idleAnim;
    }

    @Override
    protected Map<String, String> actions() {
        return Map.of(
                "peck", "animation.LittleBird.peck",
                "pecks", "animation.LittleBird.pecks");
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean hit) {
        super.m_7472_(source, looting, hit);
        if (this.f_19796_.m_188499_()) {
            m_19983_(new ItemStack(Items.f_42402_)); // feather
        }
    }

    @Override
    @Nullable
    public String textureVariant() {
        // null selects the default texture.
        return this.f_19804_.m_135370_(BLACK) ? "little_bird_black" : null;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Black", this.f_19804_.m_135370_(BLACK));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A tag without Black reads as false, giving the normal bird.
        this.f_19804_.m_135381_(BLACK, tag.m_128471_("Black"));
    }
}
