package com.alderen.entity;

import com.alderen.ModSounds;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;

/**
 * Monty Mole: spawns hidden underground and pops out when a player comes within {@value
 * #EMERGE_RANGE} blocks. After {@value #BURROW_AFTER} ticks without a target it plays its
 * {@code down} animation and burrows again, healing fully. While hidden it cannot be hurt
 * (except by damage in the bypass tag), pushed, picked or attack.
 */
public class MontyMoleEntity extends MarioEnemy implements RenderEffects {

    public static final double EMERGE_RANGE = 6.0D;
    public static final int BURROW_AFTER = 200; // ticks without a target before burrowing
    /** Ticks the {@code down} animation plays before the mole actually hides. */
    private static final int BURROW_ANIM = 15;

    private static final EntityDataAccessor<Boolean> HIDDEN =
            SynchedEntityData.m_135353_(MontyMoleEntity.class, EntityDataSerializers.f_135035_);

    /** Run loop used while aggressive and moving. */
    private static final RawAnimation RUN = RawAnimation.begin().thenLoop("animation.MontyMole.agressive");

    private int lonelyTicks;
    /**
     * -1 means no dive is under way. The dive branch only runs while the value is above zero.
     */
    private int burrowIn = -1;

    public MontyMoleEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level,
                "animation.MontyMole.idle",
                "animation.MontyMole.walking",
                "animation.MontyMole.death");
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 8.0D)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22281_, 3.0D)
                .m_22268_(Attributes.f_22277_, 16.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(HIDDEN, false);
    }

    @Override
    protected void m_8099_() {
        addWalkerGoals();
    }

    public boolean isHidden() {
        return this.f_19804_.m_135370_(HIDDEN);
    }

    /**
     * Hidden state lives in synced entity data so clients can render hideModel. Goal flags are
     * refreshed at once, so a change here also takes effect on movement straight away.
     */
    private void setHidden(boolean hidden) {
        this.f_19804_.m_135381_(HIDDEN, hidden);
        // Hide the entity and refresh which goal flags are active.
        m_6842_(hidden);
        m_8022_();
    }

    @Override
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                  MobSpawnType reason, @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        // New moles start underground.
        setHidden(true);
        // Hidden is set before super, so any setup in super already sees the mole as hidden.
        return super.m_6518_(level, difficulty, reason, data, tag);
    }

    /** Pop out of the hole with a dirt burst. No-op if already out. */
    public void emerge() {
        if (!isHidden()) return;
        setHidden(false);
        lonelyTicks = 0;
        // Keeps horizontal motion and only sets the upward speed for the pop-out jump.
        m_20334_(m_20184_().f_82479_, 0.55D, m_20184_().f_82481_);
        playAction("jump");
        m_9236_().m_5594_(null, m_20183_(), ModSounds.MONTY_MOLE_APPEAR.get(),
                SoundSource.HOSTILE, 1.0F, 1.0F);
        dirt(20);
    }

    /** Puff of dirt particles shaped like whatever block the mole is standing on. */
    private void dirt(int count) {
        if (!(m_9236_() instanceof ServerLevel sl)) return;
        BlockState below = sl.m_8055_(BlockPos.m_274561_(m_20185_(), m_20186_() - 0.2D, m_20189_()));
        // Air gives no particles, so a mole emerging over a drop shows no dirt.
        if (below.m_60795_()) return; // nothing below — no dirt
        sl.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, below),
                m_20185_(), m_20186_() + 0.1D, m_20189_(),
                count, 0.3D, 0.05D, 0.3D, 0.1D);
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        if (isHidden()) {
            m_21573_().m_26573_(); // sitting in the hole, not chasing anything
            // A little dirt every 12 ticks while hidden.
            if ((this.f_19797_ % 12) == 0) dirt(3);
            // Any player within 6 blocks that matches the selector triggers emerging. The mole
            // does not need a target for this.
            Player near = m_9236_().m_5788_(m_20185_(), m_20186_(), m_20189_(), EMERGE_RANGE, EntitySelector.f_20406_);
            if (near != null) emerge();
            return; // hidden moles don't run the burrow/lonely state machine
        }
        // While the 15-tick down animation plays, the mole stands still and the lonely counter is
        // frozen. Only when it reaches zero does the mole hide and heal.
        if (burrowIn > 0) { // mid-dive: still digging in place
            m_21573_().m_26573_();
            if (--burrowIn == 0) {
                setHidden(true);
                // Burrowing heals fully and throws up dirt.
                m_21153_(m_21233_());
                dirt(12);
            }
            return;
        }
        // Any tick with a target resets the count, so 200 ticks in a row with no target are
        // needed.
        lonelyTicks = m_5448_() == null ? lonelyTicks + 1 : 0;
        // Only start burrowing on the ground and out of water.
        if (lonelyTicks >= BURROW_AFTER && m_20096_() && !m_20069_()) {
            playAction("down");
            burrowIn = BURROW_ANIM;
            lonelyTicks = 0;
        }
    }

    @Override
    protected void m_8022_() {
        super.m_8022_();
        // Applied after super on every refresh, so these flags stay off for as long as the mole is
        // hidden.
        if (isHidden()) { // disable movement, look and jump goals while hidden
            this.f_21345_.m_25360_(Goal.Flag.MOVE, false);
            this.f_21345_.m_25360_(Goal.Flag.LOOK, false);
            this.f_21345_.m_25360_(Goal.Flag.JUMP, false);
        }
    }

    @Override // can't strike what isn't there
    public boolean m_6673_(DamageSource source) {
        return (isHidden() && !source.m_269533_(DamageTypeTags.f_268738_)) || super.m_6673_(source);
    }

    @Override // not pickable while hidden
    public boolean m_6087_() {
        return !isHidden() && super.m_6087_();
    }

    @Override // not pushable while hidden
    public boolean m_6094_() {
        return !isHidden() && super.m_6094_();
    }

    @Override // no attacks while hidden
    public boolean m_7327_(Entity target) {
        return !isHidden() && super.m_7327_(target);
    }

    @Override // no touch effects while hidden
    public void m_6123_(Player player) {
        if (!isHidden()) super.m_6123_(player);
    }

    @Override
    public boolean hideModel() {
        return isHidden();
    }

    @Override
    protected Stomp stompReaction() {
        return Stomp.KILL;
    }

    @Override
    protected Map<String, String> actions() {
        return Map.of("attack", "animation.MontyMole.attack",
                "jump", "animation.MontyMole.jump",
                "down", "animation.MontyMole.down");
    }

    @Override
    protected RawAnimation loopAnimation(AnimationState<MarioEnemy> state) {
        return m_5912_() && state.isMoving() ? RUN : super.loopAnimation(state);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Hidden", isHidden());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing tag reads as false, so older saves load the mole above ground.
        setHidden(tag.m_128471_("Hidden"));
    }
}
