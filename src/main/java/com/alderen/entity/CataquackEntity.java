/*
 * An enemy that chases its target and, after a windup at close range, flings the target upward
 * instead of dealing contact damage. Two synced values drive it. ELITE picks the launch height,
 * the texture and the base value set in setElite. STUN freezes it after a stomp and turns the next
 * stomp into a kill. All attack logic runs in m_8024_, which, in order, counts down STUN, then the
 * post-fling cooldown, then paths to the target and grows nearTicks until the scoop and fling
 * fire. Only the elite flag is saved and loaded.
 */
package com.alderen.entity;

import com.alderen.ModSounds;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;

/**
 * Cataquack: chases its target and, after a short windup at close range, flings it into the air.
 * A stomp stuns it for three seconds; a stomp while stunned kills it. The elite variant has more
 * health, launches higher and uses a gold texture.
 */
public class CataquackEntity extends MarioEnemy implements RenderEffects, SpawnVariant {

    /**
     * onTransformStomp loads this into STUN, and m_8024_ takes one off per call, so movement stays
     * frozen for 60 calls.
     */
    public static final int STUN_TICKS = 60;        // three seconds
    /**
     * Threshold for nearTicks. At 6 the scoop animation and sound start, and at 10 the fling
     * lands, so at least four close ticks separate them.
     */
    public static final int WINDUP = 10;            // ticks of scoop before the fling lands
    public static final double LAUNCH = 1.4;
    public static final double ELITE_LAUNCH = 1.9;

    /**
     * Both values are synced so the client can read isElite() for textureVariant() and isStunned()
     * for loopAnimation(). m_8097_ registers them as false and 0.
     */
    private static final EntityDataAccessor<Boolean> ELITE =
            SynchedEntityData.m_135353_(CataquackEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> STUN =
            SynchedEntityData.m_135353_(CataquackEntity.class, EntityDataSerializers.f_135028_);

    private static final RawAnimation RUN = RawAnimation.begin().thenLoop("animation.cataquack.run");
    private static final RawAnimation STUNNED = RawAnimation.begin().thenPlayAndHold("animation.cataquack.stun");

    /**
     * Windup counter: plus one for each close tick and minus one, never below 0, for each far
     * tick, so brief separation only delays the fling.
     */
    private int nearTicks;
    /**
     * Calls left in which m_8024_ returns before chasing. It is set to 30 after each fling.
     */
    private int cooldown;

    public CataquackEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.cataquack.idle", "animation.cataquack.run", "animation.cataquack.death");
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 12.0)
                .m_22268_(Attributes.f_22279_, 0.24)
                .m_22268_(Attributes.f_22281_, 4.0)
                .m_22268_(Attributes.f_22277_, 16.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(ELITE, false);
        f_19804_.m_135372_(STUN, 0);
    }

    protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.7));
        f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 10.0F));
        f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        addPlayerTargeting();
    }

    // ---- elite -----------------------------------------------------------------------------

    public boolean isElite() {
        return f_19804_.m_135370_(ELITE);
    }

    /** Also sets the base max health: 18 for elites, 12 otherwise. */
    public void setElite(boolean elite) {
        f_19804_.m_135381_(ELITE, elite);
        m_21051_(Attributes.f_22276_).m_22100_(elite ? 18.0 : 12.0);
    }

    @Override
    public void applySpawnVariant(String variant) {
        // Any variant other than "elite", null included, gives the normal form. The next line then
        // sets the value through m_21153_ from m_21233_().
        setElite("elite".equals(variant));
        m_21153_(m_21233_());
    }

    public boolean isStunned() {
        return f_19804_.m_135370_(STUN) > 0;
    }

    /** Elites render with the gold texture; others use the default. */
    @Override
    @Nullable
    public String textureVariant() {
        return isElite() ? "elite_cataquack" : null;
    }

    // ---- combat: a stomp stuns it, a stomp while stunned kills it ---------------------------

    @Override
    protected Stomp stompReaction() {
        // While STUN is above zero a stomp returns KILL. Otherwise it returns TRANSFORM, and
        // onTransformStomp below is where STUN is loaded.
        return isStunned() ? Stomp.KILL : Stomp.TRANSFORM;
    }

    @Override
    protected void onTransformStomp(ServerPlayer stomper) {
        f_19804_.m_135381_(STUN, STUN_TICKS);
        // Clearing the windup keeps a half-built fling from firing as soon as the stun runs out.
        nearTicks = 0;
        m_21573_().m_26573_();
        if (m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123797_, m_20185_(), m_20186_() + 1.1, m_20189_(), 6, 0.3, 0.1, 0.3, 0.05);
        }
    }

    // ---- the scoop -----------------------------------------------------------------------

    @Override
    protected Map<String, String> actions() {
        return Map.of("scoop", "animation.cataquack.attack");
    }

    /** Hurts the target and launches it upward at {@link #LAUNCH}, higher for elites. */
    public void fling(LivingEntity target) {
        target.m_6469_(m_269291_().m_269333_(this), 4.0F);
        Vec3 ahead = Vec3.m_82498_(0.0F, m_146908_());
        // The horizontal part is half of ahead. An ahead of (0, 0, 1) gives a velocity of (0, 1.4,
        // 0.5) for a normal Cataquack and (0, 1.9, 0.5) for an elite.
        target.m_20334_(ahead.f_82479_ * 0.5, isElite() ? ELITE_LAUNCH : LAUNCH, ahead.f_82481_ * 0.5);
        target.f_19864_ = true;
        target.f_19789_ = 0.0F;
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        int stun = f_19804_.m_135370_(STUN);
        // The early return freezes the cooldown and windup during a stun. Horizontal velocity is
        // zeroed each call while the f_82480_ component is kept.
        if (stun > 0) {
            f_19804_.m_135381_(STUN, stun - 1);
            m_21573_().m_26573_();
            m_20334_(0.0, m_20184_().f_82480_, 0.0);
            return;
        }
        // Also returns before pathing, so after a fling it neither chases nor builds windup for 30
        // calls.
        if (cooldown > 0) {
            cooldown--;
            return;
        }
        LivingEntity target = m_5448_();
        // Losing the target resets the windup completely, unlike stepping out of range, which only
        // takes one off.
        if (target == null) {
            nearTicks = 0;
            return;
        }
        m_21573_().m_5624_(target, 1.2);
        // A box test on each axis, not a distance: offsets of 1.4 on all three axes still count as
        // close, about 2.4 blocks diagonally.
        boolean close = Math.abs(target.m_20185_() - m_20185_()) <= 1.4
                && Math.abs(target.m_20186_() - m_20186_()) <= 1.4
                && Math.abs(target.m_20189_() - m_20189_()) <= 1.4;
        nearTicks = close ? nearTicks + 1 : Math.max(0, nearTicks - 1);
        // Fires each time the counter steps onto 6. That is normally once per windup, but dropping
        // to 5 and climbing back replays it.
        if (nearTicks == 6) {
            playAction("scoop");
            m_9236_().m_5594_(null, m_20183_(), ModSounds.CATAQUACK_ATTACK.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
        }
        // Staying close from 0, the scoop starts on call 6 and the fling lands on call 10. The
        // counter then resets and 30 cooldown calls follow.
        if (nearTicks >= WINDUP) {
            fling(target);
            nearTicks = 0;
            cooldown = 30;
        }
    }

    /** No contact damage; it only attacks by flinging. */
    @Override
    public boolean m_7327_(Entity target) {
        // Returns false without calling super, so the only damage it deals is the 4.0 inside
        // fling.
        return false;
    }

    // ---- animation / feel ---------------------------------------------------------------

    @Override
    protected RawAnimation loopAnimation(AnimationState<MarioEnemy> state) {
        // The stun pose wins over movement, and the superclass loopAnimation is never consulted.
        if (isStunned()) return STUNNED;
        return state.isMoving() ? RUN : idleAnim;
    }

    @Override
    public void m_6710_(@Nullable LivingEntity target) {
        // Plays only when going from no target to a target, so switching targets is silent.
        if (target != null && m_5448_() == null && !m_9236_().f_46443_) {
            m_9236_().m_5594_(null, m_20183_(), ModSounds.CATAQUACK_SPOT.get(), SoundSource.HOSTILE, 0.9F, 1.0F);
        }
        super.m_6710_(target);
    }

    protected void m_7355_(BlockPos pos, BlockState state) {
        m_5496_(ModSounds.CATAQUACK_STEP.get(), 0.3F, 1.0F);
    }

    protected SoundEvent m_5592_() {
        return ModSounds.CATAQUACK_DEATH.get();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // STUN, nearTicks and cooldown are not written, so after a reload it is unstunned with no
        // windup or cooldown.
        tag.m_128379_("Elite", isElite());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing or false tag leaves the false set in m_8097_. This writes the synced flag
        // directly, not through setElite, so m_21051_ is not called on load.
        if (tag.m_128471_("Elite")) f_19804_.m_135381_(ELITE, true);
    }
}
