package com.alderen.entity;

import com.alderen.ModSounds;

import java.util.Comparator;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomSwimmingGoal;
import net.minecraft.world.entity.ai.goal.TryFindWaterGoal;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;

/**
 * Unagi: a 3-part chain (head + 2 tail segments) that lives underwater.
 * <ul>
 *   <li>It anchors at its spawn point ({@link #home}) and stays within {@link #TERRITORY}
 *       blocks of it horizontally, hunting swimming players, or else water creatures, within
 *       {@link #GUARD_RANGE} of home.</li>
 *   <li>A tail segment touching any living entity but another Mario enemy or a player in
 *       creative/spectator damages it ({@link #SEGMENT_DAMAGE} per touch, 20-tick
 *       cooldown).</li>
 *   <li>Segments follow the part ahead of them at fixed {@link #SPACING}, so the body winds
 *       behind the head.</li>
 * </ul>
 * The rendered part picks its skin via {@link RenderEffects#textureVariant}.
 */
public class UnagiEntity extends SwimmingEnemy implements RenderEffects {

    /** Territory radius (blocks, horizontal) around the spawn point. */
    public static final double TERRITORY = 20.0;
    /** Prey no farther than this from home is acceptable to hunt. */
    public static final double GUARD_RANGE = 25.0;
    /** Spacing (blocks) from head to segment 1, then segment 1 to segment 2. */
    public static final double[] SPACING = {1.4, 3.0};
    /** Damage per tail-segment touch. */
    public static final float SEGMENT_DAMAGE = 6.0f;

    private static final RawAnimation AGGRESSIVE = RawAnimation.begin().thenLoop("animation.Unagi.agressive");
    private static final RawAnimation VERY_AGGRESSIVE = RawAnimation.begin().thenLoop("animation.Unagi.very_agressive");

    /** Segment positions (0 = first tail segment). */
    private final Vec3[] segments = new Vec3[2];

    /** Home position (territory center); falls back to the current position when unset. */
    private @Nullable BlockPos home;
    private int segmentHitCooldown;

    /** Render-only part index: 0 head, 1 body, 2 tail. */
    public int renderingSegment;

    public UnagiEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.Unagi.idle", "animation.Unagi.swim", "animation.Unagi.death");
        this.f_21364_ = 30;
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 70.0)
                .m_22268_(Attributes.f_22279_, 1.6)
                .m_22268_(Attributes.f_22281_, 9.0)
                .m_22268_(Attributes.f_22284_, 2.0)
                .m_22268_(Attributes.f_22277_, 32.0)
                .m_22268_(Attributes.f_22278_, 0.8);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new TryFindWaterGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.5, true));
        this.f_21345_.m_25352_(5, new RandomSwimmingGoal(this, 1.0, 40));
    }

    @Override
    @Nullable
    public SpawnGroupData m_6518_(
            ServerLevelAccessor level,
            DifficultyInstance difficulty,
            MobSpawnType reason,
            @Nullable SpawnGroupData data,
            @Nullable CompoundTag tag) {
        this.home = m_20183_();
        return super.m_6518_(level, difficulty, reason, data, tag);
    }

    @Nullable
    public BlockPos home() {
        return home;
    }

    /** Returns segment positions, placing them in a line behind the head the first time. */
    public Vec3 segment(int index) {
        if (segments[index] == null) {
            // Unit vector from yaw alone (pitch 0), flipped so segments are laid out behind the
            // head on the horizontal plane.
            Vec3 back = Vec3.m_82498_(0.0F, m_146908_()).m_82548_(); // direction opposite yaw
            double d = 0;
            // Distance behind the head is the sum of spacings up to this index: 1.4 for segment 0,
            // 1.4 + 3.0 = 4.4 for segment 1.
            for (int i = 0; i <= index; i++) d += SPACING[i];
            segments[index] = m_20182_().m_82549_(back.m_82490_(d));
        }
        return segments[index];
    }

    /** Yaw for segment {@code partIndex} so it points at the part ahead of it. */
    public float segmentYaw(int partIndex) {
        Vec3 leader = partIndex == 0 ? m_20182_() : segment(0);
        Vec3 to = leader.m_82546_(segment(partIndex));
        // When the part sits on its leader the direction is undefined, so the head's own yaw is
        // used instead.
        return to.m_165925_() < 1.0E-4 ? m_146908_() : (float) Math.toDegrees(Math.atan2(-to.f_82479_, to.f_82481_));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // chain the segments: each follows its leader at SPACING distance (both sides)
        Vec3 leader = this.m_20182_();
        // Segments are updated in order so segment 1 follows the already-moved segment 0, not last
        // tick's position.
        for (int i = 0; i < segments.length; i++) {
            Vec3 seg = segment(i);
            Vec3 off = seg.m_82546_(leader);
            double len = off.m_82553_();
            // A segment is only moved when it drifts past its spacing or closer than half of it,
            // so between those bounds the body can bend freely instead of snapping straight each
            // tick.
            if (len > SPACING[i] || len < SPACING[i] * 0.5) {
                // Rescales the offset to exactly SPACING[i]; e.g. a segment 6 blocks behind with
                // spacing 3.0 is pulled to 3 blocks along the same direction. Below 1.0E-4 the
                // offset is kept as is to avoid dividing by a near-zero length.
                seg = leader.m_82549_(len > 1.0E-4 ? off.m_82490_(SPACING[i] / len) : off);
            }
            segments[i] = seg;
            leader = seg;
        }
        // Segment positions are chained on both sides so rendering matches, but damage is only
        // dealt on the server and only while alive.
        if (this.m_9236_().f_46443_ || !this.m_6084_()) return;
        if (this.segmentHitCooldown > 0) this.segmentHitCooldown--;
        // One cooldown covers all segments, so any successful hit on any segment pauses every
        // segment's damage for 20 ticks.
        if (this.segmentHitCooldown == 0) {
            for (int i = 0; i < segments.length; i++) {
                AABB box = AABB.m_165882_(
                        segments[i].m_82520_(0, 0.5, 0), 1.2, 1.0, 1.2);
                for (LivingEntity hit : this.m_9236_().m_6443_(
                        LivingEntity.class, box,
                        e -> e != this && !(e instanceof MarioEnemy))) {
                    if (hit instanceof Player p
                            && (p.m_7500_() || p.m_5833_())) continue;
                    if (hit.m_6469_(this.m_269291_().m_269333_(this), SEGMENT_DAMAGE)) {
                        // Cooldown is set only when damage was actually applied, so touches
                        // blocked by invulnerability do not use it up.
                        this.segmentHitCooldown = 20;
                    }
                }
            }
        }
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // Entities that never went through m_6518_ (e.g. saved before a home was stored) adopt
        // where they stand as home.
        if (this.home == null) this.home = m_20183_();
        Vec3 center = Vec3.m_82512_(this.home);

        // drop targets that leave the guard range of home or the water
        LivingEntity target = this.m_5448_();
        // Compares squared distance with GUARD_RANGE squared to avoid a square root; target is
        // dropped once out of range or out of water.
        if (target != null && (target.m_20238_(center) > GUARD_RANGE * GUARD_RANGE || !target.m_20069_())) {
            target = null;
            this.m_6710_(null);
        }
        // passive acquisition: prey in water within the guard range of home (rescan once a second)
        if (target == null && this.f_19797_ % 20 == 0) {
            Player swimmer = this.m_9236_().m_5788_(
                    center.f_82479_, center.f_82480_, center.f_82481_, GUARD_RANGE,
                    p -> p.m_20069_() && p instanceof Player pl
                            && !pl.m_7500_() && !pl.m_5833_());
            // A qualifying swimming player is always chosen over water creatures; among creatures
            // the one nearest this entity wins.
            LivingEntity prey = swimmer != null ? swimmer
                    : this.m_9236_().m_6443_(LivingEntity.class,
                            AABB.m_165882_(center, GUARD_RANGE * 2, 16, GUARD_RANGE * 2),
                            e -> e.m_20069_()
                                    && (e instanceof WaterAnimal
                                    || e instanceof EepCheepEntity || e instanceof CheepCheepEntity)
                                    && e != this)
                            .stream().min(Comparator.comparingDouble(this::m_20280_)).orElse(null);
            if (prey != null) this.m_6710_(prey);
        }

        // keep it inside its territory: steer the head back, segments follow
        Vec3 off = this.m_20182_().m_82546_(center);
        // Per-axis check, so the territory is a 40 by 40 block square around home, not a circle.
        if (Math.abs(off.f_82479_) > TERRITORY || Math.abs(off.f_82481_) > TERRITORY) {
            // A fixed 0.3-block horizontal push toward home; vertical speed is left as it was.
            Vec3 back = center.m_82546_(this.m_20182_()).m_82541_().m_82490_(0.3);
            this.m_20334_(back.f_82479_, this.m_20184_().f_82480_, back.f_82481_);
            this.m_21573_().m_26519_(center.f_82479_, center.f_82480_, center.f_82481_, 1.0);
        }
        // slow regen: 1 health per second
        if (this.f_19797_ % 20 == 0 && this.m_21223_() < this.m_21233_()) this.m_5634_(1.0f);
    }

    @Override
    public boolean m_7327_(Entity target) {
        boolean hit = super.m_7327_(target);
        if (hit) {
            this.playAction("bite");
            this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.UNAGI_ATTACK.get(),
                    SoundSource.HOSTILE, 1.5f, 1.0f);
            // forget prey (other than players) once the bite has killed it
            if (target instanceof LivingEntity prey
                    && !(prey instanceof Player)
                    && prey.m_21224_()) {
                this.m_6710_(null);
            }
        }
        return hit;
    }

    @Override
    protected boolean flops() {
        return false;
    }

    @Override
    protected Stomp stompReaction() {
        return Stomp.DAMAGE;
    }

    @Override
    protected float stompDamage() {
        return 4.0f;
    }

    @Override
    protected Map<String, String> actions() {
        return Map.of("bite", "animation.Unagi.bite");
    }

    @Override
    protected RawAnimation loopAnimation(AnimationState<MarioEnemy> state) {
        LivingEntity target = this.m_5448_();
        // Within 3 blocks of its target the more intense loop plays; while aggressive with no
        // target the plain aggressive loop plays.
        if (this.m_5912_()) return target != null && this.m_20270_(target) < 3.0 ? VERY_AGGRESSIVE : AGGRESSIVE;
        return super.loopAnimation(state);
    }

    // body and tail parts render with their own texture; the head uses the default
    @Override
    @Nullable
    public String textureVariant() {
        // renderingSegment is set by the renderer before drawing each part; any value other than 1
        // or 2 draws the head skin.
        return switch (renderingSegment) {
            case 1 -> "unagi_body";
            case 2 -> "unagi_tail";
            default -> null;
        };
    }

    @Override
    public boolean glowLayerVisible() {
        return renderingSegment == 0;
    }

    @Override
    @Nullable
    protected SoundEvent m_7515_() {
        return ModSounds.UNAGI_AMBIENT.get();
    }

    @Override
    @Nullable
    protected SoundEvent m_7975_(DamageSource source) {
        return ModSounds.UNAGI_HURT.get();
    }

    @Override
    public boolean m_6785_(double distanceSq) {
        // Never despawns by distance, so its home and territory persist.
        return false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Home is stored packed into a long and only when set, so a missing tag on load leaves
        // home null until m_8024_ fills it.
        if (this.home != null) tag.m_128356_("Home", this.home.m_121878_());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Home")) this.home = BlockPos.m_122022_(tag.m_128454_("Home"));
    }
}
