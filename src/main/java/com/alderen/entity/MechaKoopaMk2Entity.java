/*
 * Makes the Mecha Koopa fly: flying movement and navigation replace the walker setup, and gravity
 * stays off except while the inherited breakdown runs. Each AI step, after the parent's, steers
 * the move control toward the target. It bites by calling m_7327_ when the slightly grown bounding
 * boxes touch, with a 20-tick cooldown. The purple variant, set through applySpawnVariant, instead
 * returns to its saved home whenever it has no target or the target is more than 9 blocks from
 * home.
 */
package com.alderen.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

/**
 * Mecha Koopa Mk.2: a flying Mecha Koopa that flies at its target and bites
 * it on contact. It breaks down like its Mk.1 family and falls while broken.
 * <p>
 * The purple variant exists only as a {@link SpawnVariant}: it stays near its
 * {@code Home} (where it spawned) and only chases targets close to it.
 */
public class MechaKoopaMk2Entity extends MechaKoopaEntity implements RenderEffects, SpawnVariant {
    /**
     * Used with a 3-block margin, so targets up to 9 blocks from home are still chased.
     */
    public static final double GUARD_RADIUS = 6.0;

    private static final EntityDataAccessor<Boolean> PURPLE =
            SynchedEntityData.m_135353_(MechaKoopaMk2Entity.class, EntityDataSerializers.f_135035_);

    @Nullable
    private BlockPos home;
    /**
     * Steps until the next bite; it counts down even while broken.
     */
    private int biteCooldown;

    public MechaKoopaMk2Entity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // Replaces the inherited move control; m_8024_ steers it directly on each step rather than
        // through goals.
        this.f_21342_ = new FlyingMoveControl(this, 10, true);
        this.m_20242_(true);
    }

    public static AttributeSupplier.Builder attributes() {
        return MechaKoopaEntity.attributes()
                .m_22268_(Attributes.f_22280_, 0.3);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(PURPLE, false);
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        FlyingPathNavigation navigation = new FlyingPathNavigation(this, level);
        navigation.m_26440_(false);
        navigation.m_7008_(true);
        return navigation;
    }

    /**
     * No movement goals here: chasing and biting happen in m_8024_, which relies on
     * addPlayerTargeting to supply a target.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 12.0f));
        addPlayerTargeting();
    }

    public boolean isPurple() {
        return this.f_19804_.m_135370_(PURPLE);
    }

    @Override
    public void applySpawnVariant(String name) {
        // Any other name, including null, turns the variant off.
        this.f_19804_.m_135381_(PURPLE, "purple".equals(name));
    }

    @Override
    @Nullable
    public String textureVariant() {
        return this.isPurple() ? "purple_mecha_koopa_mk2" : null;
    }

    @Override
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
            MobSpawnType reason, @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        // Records the spawn position as home before the parent's spawn handling runs.
        this.home = this.m_20183_();
        return super.m_6518_(level, difficulty, reason, data, tag);
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // Gravity follows the broken state on every step, so a broken Mk.2 falls and flies again
        // once it is back online.
        this.m_20242_(!this.isBroken());
        if (this.biteCooldown > 0) this.biteCooldown--;

        if (this.isBroken()) return;
        // Fallback for entities that skipped m_6518_ and loaded no Home tag: the first active
        // position becomes home.
        if (this.home == null) this.home = this.m_20183_();

        LivingEntity target = this.m_5448_();
        Vec3 homeAt = Vec3.m_82539_(this.home);
        // Distance is measured from the target to home, not from the Mk.2. Example: a target 8
        // blocks from home is chased. At 9.5 blocks, a purple one that is more than 1.5 from
        // homeAt flies back to a point 0.5 above it.
        if (this.isPurple() && (target == null
                || target.m_20182_().m_82554_(homeAt) > GUARD_RADIUS + 3.0)) {
            if (this.m_20182_().m_82554_(homeAt) > 1.5) {
                this.m_21566_().m_6849_(
                        homeAt.f_82479_, homeAt.f_82480_ + 0.5, homeAt.f_82481_, 1.0);
            }
            return;
        }
        if (target == null) return;

        this.m_21566_().m_6849_(
                target.m_20185_(), target.m_20186_() + 0.4, target.m_20189_(), 1.0);
        this.m_21563_().m_24960_(target, 30.0f, 30.0f);
        // The Mk.2's box, grown by 0.4 on each side, must intersect the target's box. The cooldown
        // is set only when m_7327_ reports success, so a failed bite retries on the next step.
        if (this.biteCooldown == 0
                && this.m_20191_().m_82400_(0.4).m_82381_(target.m_20191_())
                && this.m_7327_(target)) {
            this.biteCooldown = 20;
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Purple", this.isPurple());
        // Home is packed into a long and written only when known. Loading without the tag leaves
        // home null, so the tick fallback sets it.
        if (this.home != null) tag.m_128356_("Home", this.home.m_121878_());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.f_19804_.m_135381_(PURPLE, tag.m_128471_("Purple"));
        if (tag.m_128441_("Home")) this.home = BlockPos.m_122022_(tag.m_128454_("Home"));
    }
}
