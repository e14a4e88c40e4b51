/*
 * A flying enemy that chases its target only while the target is not looking at it, and freezes in
 * place once it is watched. Each call of m_8024_ counts down two cooldowns and works out from
 * isWatchedBy whether the target is looking. It then writes the result into the synced SHY flag
 * and either stops its navigation or paths toward the target, laughing and striking on overlap.
 * loopAnimation and isBoneHidden read the same SHY flag, so the animation and the visible face
 * follow the chase state.
 */
package com.alderen.entity;

import com.alderen.ModSounds;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;

public class BooEntity extends MarioEnemy {

    /**
     * Registered for this class and given its starting value false in m_8097_; m_8024_ is the only
     * writer in this class.
     */
    private static final EntityDataAccessor<Boolean> SHY =
            SynchedEntityData.m_135353_(BooEntity.class, EntityDataSerializers.f_135035_);

    private static final RawAnimation SHY_ANIM  = RawAnimation.begin().thenLoop("animation.Boo.shy");

    /**
     * Tick counters lowered by one per m_8024_ call down to 0; each action fires only at 0 and
     * then reloads its counter.
     */
    private int attackCooldown;
    private int laughCooldown;

    public BooEntity(EntityType<? extends Monster> type, Level level) {
        // The three strings are the animation names handed to MarioEnemy; the shy loop is layered
        // on top of them by loopAnimation.
        super(type, level, "animation.Boo.idle", "animation.Boo.teasing", "animation.Boo.death");
        this.f_21342_ = new FlyingMoveControl(this, 10, true);
        this.m_20242_(true);
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 12.0D)
                .m_22268_(Attributes.f_22279_, 0.25D)
                .m_22268_(Attributes.f_22280_, 0.3D)
                .m_22268_(Attributes.f_22281_, 4.0D)
                .m_22268_(Attributes.f_22277_, 20.0D)
                .m_22268_(Attributes.f_22278_, 0.5D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // SHY must be defined here with its default before any m_135370_ or m_135381_ call in this
        // class reads or writes it.
        this.f_19804_.m_135372_(SHY, false);
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
        nav.m_26440_(false);
        nav.m_7008_(true);
        return nav;
    }

    @Override
    protected void m_8099_() {
        // Only a look-around goal is registered; chasing, freezing and attacking are driven by
        // hand in m_8024_.
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        addPlayerTargeting();
    }

    @Override
    protected Stomp stompReaction() {
        return Stomp.DAMAGE;
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        // Returns true for every source lacking the f_268738_ tag, so only sources carrying that
        // tag are not refused here.
        return !source.m_269533_(DamageTypeTags.f_268738_);
    }

    @Override
    protected RawAnimation loopAnimation(AnimationState<MarioEnemy> state) {
        return this.f_19804_.m_135370_(SHY) ? SHY_ANIM : super.loopAnimation(state);
    }

    @Override
    public boolean isBoneHidden(String bone) {
        // face2 and face3 are always hidden, face1 shows only while not shy and face4 only while
        // shy, so exactly one of those two faces is visible; other bones are never hidden.
        boolean shy = this.f_19804_.m_135370_(SHY);
        return switch (bone) {
            case "face1" -> shy;
            case "face4" -> !shy;
            case "face2", "face3" -> true;
            default -> false;
        };
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // Cooldowns tick down before the target check, so they keep running even while there is no
        // target.
        if (this.attackCooldown > 0) this.attackCooldown--;
        if (this.laughCooldown > 0) this.laughCooldown--;

        LivingEntity target = this.m_5448_();
        if (target == null) {
            // Clearing SHY with no target keeps the Boo from staying stuck in its shy animation.
            this.f_19804_.m_135381_(SHY, false);
            return;
        }

        boolean watched = isWatchedBy(target);
        // SHY still holds last tick's value here, so the shy sound plays once on the switch to
        // being watched; writing SHY first would silence it.
        if (watched && !this.f_19804_.m_135370_(SHY)) {
            this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.BOO_SHY.get(), SoundSource.HOSTILE, 0.8F, 1.0F);
        }
        this.f_19804_.m_135381_(SHY, watched);

        // While looked at, the Boo freezes in place; otherwise it chases the target
        if (watched) {
            this.m_21573_().m_26573_();
            // Halving velocity each tick makes the Boo coast to a stop, for example 0.4 becomes
            // 0.2, then 0.1, then 0.05.
            this.m_20256_(this.m_20184_().m_82490_(0.5D));
        } else {
            // Aims one block above the target's reported y.
            this.m_21573_().m_26519_(target.m_20185_(), target.m_20186_() + 1.0D, target.m_20189_(), 1.0D);
            if (this.laughCooldown == 0) {
                this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.BOO_LAUGH.get(), SoundSource.HOSTILE, 0.7F, 1.0F);
                // The next laugh waits 80 ticks plus a random extra drawn from f_19796_.
                this.laughCooldown = 80 + this.f_19796_.m_188503_(80);
            }
            // The Boo's box is grown by 0.3 before the overlap test; a hit resets the cooldown, so
            // strikes come at most once per 20 ticks.
            if (this.attackCooldown == 0 && this.m_20191_().m_82400_(0.3D).m_82381_(target.m_20191_())) {
                this.m_7327_(target);
                this.attackCooldown = 20;
            }
        }
    }

    // True when the viewer faces this entity and has line of sight to it
    private boolean isWatchedBy(LivingEntity viewer) {
        net.minecraft.world.phys.Vec3 look = viewer.m_20252_(1.0F).m_82541_();
        net.minecraft.world.phys.Vec3 toMe = new net.minecraft.world.phys.Vec3(
                this.m_20185_(), this.m_20227_(0.5D), this.m_20189_())
                .m_82546_(viewer.m_146892_()).m_82541_();
        // Both vectors pass through m_82541_ before m_82526_ compares them with 0.5, and m_142582_
        // must also hold, so facing alone does not count as watching.
        return look.m_82526_(toMe) > 0.5D && viewer.m_142582_(this);
    }
}
