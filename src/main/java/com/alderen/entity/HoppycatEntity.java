/*
 * Runs a stationary hopping enemy that mirrors player jumps. On each m_8024_ call while grounded,
 * it zeroes its horizontal motion and looks within SENSE_RANGE for a player that passes justJumped
 * and the m_7500_/m_5833_ exclusions. If it finds one, copyJump launches it toward that player.
 * Separately, every player touching its slightly inflated box who is not stomping it takes an
 * m_7327_ hit, with a shared 20-call cooldown. The synched ELITE flag, set from the "elite" spawn
 * variant and saved as "Elite", raises the jump and swaps the texture.
 */
package com.alderen.entity;

import com.alderen.ModSounds;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;

/**
 * Hoppycat: stays put on the ground and copies the jumps of nearby players, hurting players
 * it touches. A stomp kills it.
 */
public class HoppycatEntity extends MarioEnemy implements RenderEffects, SpawnVariant {
    public static final double SENSE_RANGE = 10.0;
    /**
     * ELITE is registered in m_8097_ with a default of false, so it is readable before
     * applySpawnVariant or m_7378_ sets it.
     */
    private static final EntityDataAccessor<Boolean> ELITE =
            SynchedEntityData.m_135353_(HoppycatEntity.class, EntityDataSerializers.f_135035_);
    private static final RawAnimation UP = RawAnimation.begin().thenLoop("animation.Hoppycat.jump_up");
    private static final RawAnimation DOWN = RawAnimation.begin().thenPlayAndHold("animation.Hoppycat.jump_down");

    /**
     * Counts calls until contact damage may land again; 0 means ready.
     */
    private int contactCooldown;

    public HoppycatEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.Hoppycat.idle", "animation.Hoppycat.idle",
                "animation.Hoppycat.jump_down");
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 8.0D)
                .m_22268_(Attributes.f_22279_, 0.2D)
                .m_22268_(Attributes.f_22281_, 4.0D)
                .m_22268_(Attributes.f_22277_, 16.0D)
                .m_22268_(Attributes.f_22278_, 0.8D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(ELITE, false);
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, (float) SENSE_RANGE));
    }

    public boolean isElite() {
        return f_19804_.m_135370_(ELITE);
    }

    public void setElite(boolean elite) {
        f_19804_.m_135381_(ELITE, elite);
    }

    @Override
    public void applySpawnVariant(String variant) {
        setElite("elite".equals(variant));
    }

    @Override
    @Nullable
    public String textureVariant() {
        return isElite() ? "elite_hoppycat" : null;
    }

    @Override
    protected Stomp stompReaction() {
        return Stomp.KILL;
    }

    @Override
    protected Map<String, String> actions() {
        return Map.of();
    }

    public static boolean justJumped(Player p) {
        // The player must be off the ground, have risen more than 0.2 from f_19855_ to m_20186_,
        // and have f_19789_ at exactly 0. For example, 64.0 to 64.25 rises 0.25 and passes, while
        // 64.0 to 64.15 does not.
        return !p.m_20096_() && p.m_20186_() - p.f_19855_ > 0.2 && p.f_19789_ == 0.0F;
    }

    /** Jumps along with the player, drifting toward them horizontally. */
    public void copyJump(Player player) {
        Vec3 toward = player.m_20182_().m_82546_(m_20182_()).m_82542_(1.0, 0.0, 1.0);
        // The 1.0E-4 guard uses Vec3.f_82478_ when the player is almost straight above or below,
        // so no direction is drawn from a near-zero vector. Otherwise the drift has length 0.25.
        Vec3 ride = toward.m_82556_() > 1.0E-4 ? toward.m_82541_().m_82490_(0.25) : Vec3.f_82478_;
        // Elite jumps start at 0.95 against 0.7 for the normal kind, with the same horizontal
        // drift.
        m_20334_(ride.f_82479_, isElite() ? 0.95 : 0.7, ride.f_82481_);
        f_19812_ = true;
        m_9236_().m_5594_(null, m_20183_(), ModSounds.FUZZY_JUMP.get(), SoundSource.HOSTILE,
                0.6F, 0.8F);
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();

        if (contactCooldown > 0) contactCooldown--;

        if (m_20096_()) {
            // Hold position until a player jumps.
            m_20334_(0.0, m_20184_().f_82480_, 0.0);
            Player jumper = m_9236_().m_5788_(m_20185_(), m_20186_(), m_20189_(), SENSE_RANGE,
                    e -> e instanceof Player p && !p.m_7500_() && !p.m_5833_()
                            && justJumped(p));
            if (jumper != null) {
                copyJump(jumper);
            }
        }

        // Cooldown is checked only before the loop, so several players touching at once can each
        // be hit in the same call before the 20-call pause takes effect.
        if (contactCooldown == 0) {
            for (Player player : m_9236_().m_6443_(Player.class, m_20191_().m_82400_(0.1),
                    p -> !p.m_7500_() && !p.m_5833_() && !isStomping(p, this))) {
                if (m_7327_(player)) contactCooldown = 20;
            }
        }
    }

    @Override
    protected RawAnimation loopAnimation(AnimationState<MarioEnemy> state) {
        if (m_20096_()) return super.loopAnimation(state);
        // Airborne: rising or falling animation.
        return m_20184_().f_82480_ > 0 ? UP : DOWN;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only the elite flag is added to what super saves, and m_7378_ reads it back under the
        // same "Elite" key.
        tag.m_128379_("Elite", isElite());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        setElite(tag.m_128471_("Elite"));
    }
}
