/*
 * A walking enemy that patrols, turns when blocked and hurts players it touches. It shows one of
 * four textures, picked by a variant number held in synced entity data, chosen at spawn and saved
 * in the tag. On each AI call it counts down two cooldowns. While on the ground it turns whenever
 * Patrol reports something blocking the way ahead, then walks at SPEED. When the contact cooldown
 * is clear, it tries to hurt every player whose box touches its own.
 */
package com.alderen.entity;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/** A small walking enemy: patrols, turns when blocked, and hurts players it touches. */
public class BiddybudEntity extends MarioEnemy implements RenderEffects {

    /**
     * The variant number is an index into this array, so the order here fixes which texture each
     * saved number shows.
     */
    public static final String[] VARIANTS = {"biddybud", "biddybud_blue", "biddybud_green", "biddybud_yellow"};
    private static final EntityDataAccessor<Integer> VARIANT =
            SynchedEntityData.m_135353_(BiddybudEntity.class, EntityDataSerializers.f_135028_);
    private static final double SPEED = 0.08;

    private int turnCooldown;
    private int contactCooldown;

    public BiddybudEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.biddybud.idle", "animation.biddybud.walking", "animation.biddybud.death");
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 3D).m_22268_(Attributes.f_22279_, 0.23D)
                .m_22268_(Attributes.f_22281_, 3D).m_22268_(Attributes.f_22277_, 8D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(VARIANT, 0);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
    }

    public int variant() {
        return this.f_19804_.m_135370_(VARIANT);
    }

    public void setVariant(int variant) {
        // floorMod wraps any int into 0..3, so a variant supplied from outside or read from a tag
        // can never index past VARIANTS; for example -1 becomes 3 and 5 becomes 1.
        this.f_19804_.m_135381_(VARIANT, Math.floorMod(variant, VARIANTS.length));
    }

    /**
     * Carries the rolled variant as spawn group data. The Color returned by the spawn method can
     * be handed back in on later spawn calls, and they reuse its variant instead of rolling a new
     * one.
     */
    private record Color(int variant) implements SpawnGroupData {}

    @Nullable
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                  MobSpawnType reason, @Nullable SpawnGroupData data,
                                  @Nullable CompoundTag tag) {
        // Null or any data that is not a Color is replaced by a fresh random variant from 0 to 3.
        if (!(data instanceof Color)) {
            data = new Color(this.f_19796_.m_188503_(VARIANTS.length));
        }
        this.setVariant(((Color) data).variant());
        // The parent gets null rather than the Color, but the Color is still returned to the
        // caller.
        super.m_6518_(level, difficulty, reason, null, tag);
        return data;
    }

    @Override
    public String textureVariant() {
        // Wraps again, so even a raw synced value outside 0..3 still maps to a real texture name.
        return VARIANTS[Math.floorMod(variant(), VARIANTS.length)];
    }

    @Override
    protected Stomp stompReaction() {
        return Stomp.KILL;
    }

    @Override
    protected Map<String, String> actions() {
        return Map.of("attack", "animation.biddybud.attack");
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // Both counters stop at zero; the checks below treat zero as "ready".
        if (this.turnCooldown > 0) {
            this.turnCooldown--;
        }
        if (this.contactCooldown > 0) {
            this.contactCooldown--;
        }
        if (this.m_20096_()) {
            // Turns only while on the ground and only when the 10-call turn cooldown has run out,
            // so it doesn't spin back and forth every call while it is still pressed against the
            // same obstacle.
            if (this.turnCooldown == 0 && Patrol.blockedAhead(this, m_146908_())) {
                // One roll in four picks a side turn, and a coin flip then picks left or right;
                // the other three rolls reverse. Starting at yaw 0, the new yaw is 90 or -90 with
                // chance 1/8 each, and 180 with chance 3/4.
                Patrol.face(this, m_146908_() + (this.f_19796_.m_188503_(4) == 0
                        ? (this.f_19796_.m_188499_() ? 90F : -90F) : 180F));
                this.turnCooldown = 10;
            }
            Patrol.walk(this, SPEED);
        }
        if (this.contactCooldown == 0) {
            // The box is grown by 0.1 so touching counts as contact. Players are skipped if either
            // check on p holds or if isStomping says they are stomping this entity.
            for (Player player : this.m_9236_().m_6443_(Player.class,
                    this.m_20191_().m_82400_(0.1),
                    p -> !p.m_7500_() && !p.m_5833_() && !isStomping(p, this))) {
                // The cooldown is set only when the hit succeeds, so a failed hit is retried on
                // the next call. The loop keeps going after a hit, so several players can be hurt
                // in the same call.
                if (m_7327_(player)) {
                    this.contactCooldown = 20;
                }
            }
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The variant is stored under "Variant" so it survives a reload.
        tag.m_128405_("Variant", variant());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Goes through setVariant, so a stored value outside 0..3 is wrapped back into range.
        setVariant(tag.m_128451_("Variant"));
    }
}
