/*
 * Defines a walking melee enemy whose colour is a synced integer index into VARIANTS. The index is
 * picked at spawn, kept in the saved tag, and read back to get the texture name. Every write goes
 * through setVariant, which wraps any integer into range, so a tag holding an out-of-range number
 * still gives a valid colour. The run loop plays only while the mob is aggressive and moving, and
 * gaining a target after having none plays an angry sound on the server before the target is
 * stored.
 */
package com.alderen.entity;

import com.alderen.ModSounds;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;

/** Shy Guy — a walking melee enemy with several colour variants. A stomp kills it, and it
 *  runs while aggressive and moving. */
public class ShyGuyEntity extends MarioEnemy implements RenderEffects {

    /** Colour variants: shy_guy (60% of spawns) plus four rarer ones. */
    public static final String[] VARIANTS = { "shy_guy", "shy_guy_blue", "shy_guy_green", "shy_guy_yellow", "shy_guy_black" };

    private static final EntityDataAccessor<Integer> VARIANT =
            SynchedEntityData.m_135353_(ShyGuyEntity.class, EntityDataSerializers.f_135028_);

    /** Run loop used while aggressive and moving. */
    private static final RawAnimation RUN = RawAnimation.begin().thenLoop("animation.shy_guy.agressive");

    public ShyGuyEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.shy_guy.idle", "animation.shy_guy.walking", "animation.shy_guy.death");
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 8.0)
                .m_22268_(Attributes.f_22279_, 0.25)
                .m_22268_(Attributes.f_22281_, 3.0)
                .m_22268_(Attributes.f_22277_, 16.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Registers the variant key with default 0, so it exists before spawn logic or a tag load
        // sets it.
        this.f_19804_.m_135372_(VARIANT, 0);
    }

    protected void m_8099_() {
        addWalkerGoals();
    }

    /* ---------- variants ---------- */

    public int variant() { return this.f_19804_.m_135370_(VARIANT); }

    /**
     * floorMod keeps the index in 0 to 4 for any input, negatives included: 7 becomes 2 and -1
     * becomes 4.
     */
    public void setVariant(int variant) { this.f_19804_.m_135381_(VARIANT, Math.floorMod(variant, VARIANTS.length)); }

    @Override
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                  MobSpawnType reason, @Nullable SpawnGroupData group, @Nullable CompoundTag tag) {
        // 60% the common colorway, otherwise one of the 4 rares, evenly.
        int roll = this.f_19796_.m_188503_(10);
        // The roll gives 0 to 9. Values 0 to 5 pick index 0; values 6 to 9 pick 1 plus a second
        // roll of 0 to 3, giving indices 1 to 4 at about 10% of these spawns each.
        setVariant(roll < 6 ? 0 : 1 + this.f_19796_.m_188503_(VARIANTS.length - 1));
        return super.m_6518_(level, difficulty, reason, group, tag);
    }

    @Override
    public String textureVariant() { return VARIANTS[Math.floorMod(variant(), VARIANTS.length)]; }

    /* ---------- stomp & misc ---------- */

    @Override
    protected Stomp stompReaction() { return Stomp.KILL; }

    @Override
    protected Map<String, String> actions() {
        return Map.of("attack", "animation.shy_guy.attack");
    }

    /** Runs while aggressive and moving; otherwise the default loop. */
    @Override
    protected RawAnimation loopAnimation(AnimationState<MarioEnemy> state) {
        return this.m_5912_() && state.isMoving() ? RUN : super.loopAnimation(state);
    }

    /** Plays the angry sound when it gains a target while it had none. */
    @Override
    public void m_6710_(@Nullable LivingEntity target) {
        // The current target is checked before super stores the new one, which limits the sound to
        // going from no target to a target. Switching targets, or clearing with null, stays
        // silent.
        if (target != null && this.m_5448_() == null && !this.m_9236_().f_46443_) {
            this.m_9236_().m_5594_(null, this.m_20183_(),
                    ModSounds.SHY_GUY_ANGRY.get(), SoundSource.HOSTILE, 0.9f, 1f);
        }
        super.m_6710_(target);
    }

    protected SoundEvent m_7515_() { return ModSounds.SHY_GUY_AMBIENT.get(); }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Variant", variant());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A tag with no Variant reads as 0, the common colour, and values outside 0 to 4 are
        // wrapped by setVariant.
        setVariant(tag.m_128451_("Variant"));
    }
}
