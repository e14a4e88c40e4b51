/*
 * Drives a hostile mob that, on each server AI step, picks a target, opens its mouth after
 * lingering near it, swallows Goomba and Goombrat prey, and tires out if it lingers too long.
 * Feeding it meat through the interaction handler adds food points, and passing the threshold
 * calls befriend. Befriending stores the player's UUID along with a countdown that the AI step
 * decrements. While that countdown runs, pickTarget centres its prey search on the friend and
 * follows them, and the target-setter override refuses the friend. The synced OPEN and TIRED flags
 * are what the animation and texture methods read.
 */
package com.alderen.entity;

import com.alderen.ModSounds;

import java.util.Comparator;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;

/**
 * Maw Maw: hunts and swallows Goombas and Goombrats, and otherwise attacks
 * nearby players.
 * <p>
 * Feeding it enough meat makes it the feeder's friend for a while: it will
 * not target its friend, hunts prey around them and follows them around.
 * <p>
 * After keeping its mouth open near a target for too long it gets tired,
 * standing still and taking more stomp damage.
 */
public class MawMawEntity extends MarioEnemy implements RenderEffects {
    /** Ticks near the target before the mouth opens. */
    public static final int OPEN_AT = 10;
    /** Ticks near the target before it gets tired. */
    public static final int TIRED_AFTER = 200;
    /** How long it stays tired. */
    public static final int TIRED_TICKS = 100;
    /** Length of a friendship in ticks. */
    public static final int FRIEND_TICKS = 300 * 32;
    /** Meat points needed to befriend one (raw meat gives 3..6, cooked 3..10). */
    public static final int FOOD_TO_BEFRIEND = 60;
    /**
     * Half-width of the box searched for prey around the centre entity, and also the radius of the
     * fallback nearest-player search.
     */
    public static final double HUNT_RANGE = 16.0;

    /**
     * Synced flags, registered with false defaults in m_8097_, so loopAnimation and textureVariant
     * see the mouth and tiredness state that the server AI sets.
     */
    private static final EntityDataAccessor<Boolean> OPEN =
            SynchedEntityData.m_135353_(MawMawEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> TIRED =
            SynchedEntityData.m_135353_(MawMawEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Looping animations chosen in loopAnimation: tired outranks open mouth, which outranks
     * running.
     */
    private static final RawAnimation OPEN_MOUTH =
            RawAnimation.begin().thenLoop("animation.MawMaw.open_mouth");
    private static final RawAnimation TIRED_LOOP =
            RawAnimation.begin().thenLoop("animation.MawMaw.tired");
    private static final RawAnimation RUNNING =
            RawAnimation.begin().thenLoop("animation.MawMaw.running");

    /**
     * Counts consecutive AI steps spent within 4 blocks of the target. Reaching OPEN_AT opens the
     * mouth, exceeding TIRED_AFTER tires it out, and closeMouth resets it to 0.
     */
    private int nearTargetTicks;
    /**
     * Remaining tired ticks; while this is above 0, the AI step only rests and counts down.
     */
    private int tired;
    /**
     * Accumulated meat points; befriending happens once this exceeds FOOD_TO_BEFRIEND, and
     * befriend then resets it to half that value.
     */
    private int food;
    /** Remaining friendship ticks; the friend only counts while > 0. */
    private int friendTicks;
    /**
     * Stored as a UUID so it can be saved. It is read through friend(), which hides it once
     * friendTicks reaches 0.
     */
    @Nullable private UUID friend;

    public MawMawEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.MawMaw.idle",
                "animation.MawMaw.walking", "animation.MawMaw.idle");
        this.f_21364_ = 10;
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 18.0)
                .m_22268_(Attributes.f_22279_, 0.25)
                .m_22268_(Attributes.f_22281_, 8.0)
                .m_22268_(Attributes.f_22277_, 16.0);
    }

    /**
     * Registers these flags after the parent's; both start false, so a fresh Maw Maw is rested
     * with its mouth closed.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(OPEN, false);
        this.f_19804_.m_135372_(TIRED, false);
    }

    /**
     * Only movement goals are added. The target comes from pickTarget on each AI step, and
     * MeleeAttackGoal at priority 2 then chases whatever target was set, ahead of the stroll and
     * look goals.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.8, true));
        // "Wanders": slow patrol when there's nothing to eat
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
    }

    public boolean isMouthOpen() {
        return this.f_19804_.m_135370_(OPEN);
    }

    public boolean isTired() {
        return this.f_19804_.m_135370_(TIRED);
    }

    /**
     * Returns the friend only while friendTicks is positive, so callers never see an expired
     * friendship even before the field itself is cleared.
     */
    @Nullable
    public UUID friend() {
        return this.friendTicks > 0 ? this.friend : null;
    }

    // === Prey / hunting ===

    /** Living Goombas and Goombrats no wider than one block. */
    public static boolean isPrey(LivingEntity e) {
        // The 1.0 width cap leaves out any Goomba or Goombrat wider than one block.
        return e.m_6084_()
                && (e instanceof GoombaEntity || e instanceof GoombratEntity)
                && e.m_20205_() <= 1.0f;
    }

    /**
     * Order matters: the friendship countdown runs even while tired, and the tired branch returns
     * before pickTarget, so a resting Maw Maw neither picks nor chases targets. Example: tired
     * starts at 100 and counts down over 100 steps, snorting when it reads 90, 75, 60, 45, 30 and
     * 15.
     */
    @Override
    protected void m_8024_() {
        super.m_8024_();
        // Decrements only while positive; the step that reaches 0 also clears the stored UUID.
        if (this.friendTicks > 0 && --this.friendTicks == 0) {
            this.friend = null; // friendship expired
        }
        if (this.tired > 0) {
            // Tired: stand still and vulnerable
            this.m_21573_().m_26573_();
            // Reapplied on every tired step with a 4-tick duration, so it lapses shortly after
            // tiredness ends.
            this.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 4, 16, false, false));
            // Exhausted snorts while it rests
            if (this.tired % 15 == 0) {
                this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.MAW_MAW_TIRED.get(),
                        SoundSource.NEUTRAL, 0.7f, 1.0f);
            }
            // The TIRED flag clears on the same step the counter reaches 0, so the next step
            // resumes targeting.
            if (--this.tired == 0) {
                this.f_19804_.m_135381_(TIRED, false);
            }
            return;
        }

        pickTarget();
        LivingEntity target = this.m_5448_();
        // The counter climbs only while a target is within 4 blocks; losing the target or leaving
        // that range closes the mouth and restarts the count. Example: 10 close steps open the
        // mouth, and the 201st tires it out, unless a swallow has reset the counter first.
        if (target != null && this.m_20270_(target) < 4.0) {
            // Maw opens wide near the target until it gets tired
            if (++this.nearTargetTicks == OPEN_AT) {
                this.f_19804_.m_135381_(OPEN, true);
                this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.MAW_MAW_OPEN.get(),
                        SoundSource.HOSTILE, 1.5f, 1.0f);
            }
            // A player target can make it open its mouth and tire, but only prey within 2 blocks
            // is ever swallowed.
            if (this.isMouthOpen() && isPrey(target) && this.m_20270_(target) < 2.0) {
                swallow(target);
            }
            if (this.nearTargetTicks > TIRED_AFTER) {
                tireOut();
            }
        } else if (this.nearTargetTicks > 0) {
            closeMouth();
        }
    }

    /**
     * Keeps a living current target unless it is the friend, or a player for whom m_7500_ or
     * m_5833_ holds. Otherwise it picks the nearest prey around the friend or itself. Failing
     * that, and only without a friend, it picks the nearest player who passes those same two
     * checks.
     */
    private void pickTarget() {
        LivingEntity target = this.m_5448_();
        // If the friendship is active but the UUID lookup finds no player in this level,
        // friendPlayer is null and the search below behaves as if friendless; the m_6710_ override
        // still rejects the friend.
        Player friendPlayer = this.friend() == null ? null
                : this.m_9236_().m_46003_(this.friend);
        if (target instanceof Player p && p == friendPlayer) {
            target = null; // never eat your best friend
            this.m_6710_(null);
        }
        // An existing valid target wins, so a Maw Maw locked onto a player keeps that player even
        // when prey comes into range.
        if (target != null && target.m_6084_()
                && !(target instanceof Player p && (p.m_7500_() || p.m_5833_()))) {
            return;
        }
        // Nearest Goomba/Goombrat in hunt range...
        LivingEntity center = friendPlayer != null ? friendPlayer : this;
        // The search box is centred on the friend when there is one, but candidates are ranked by
        // squared distance from the Maw Maw itself.
        LivingEntity prey = this.m_9236_().m_6443_(LivingEntity.class,
                        center.m_20191_().m_82400_(HUNT_RANGE), MawMawEntity::isPrey)
                .stream().min(Comparator.comparingDouble(this::m_20280_)).orElse(null);
        // ...otherwise, without a friend, the nearest survival player
        if (prey == null && friendPlayer == null) {
            // Reached only when no prey was found and there is no friend, so a befriended Maw Maw
            // never falls back to hunting players.
            prey = this.m_9236_().m_5788_(this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    HUNT_RANGE, e -> e instanceof Player p && !p.m_7500_() && !p.m_5833_());
        }
        // Clears the target when nothing qualifies.
        this.m_6710_(prey);
        // Friends heel like dogs
        if (prey == null && friendPlayer != null && this.m_20270_(friendPlayer) > 6.0) {
            // Paths toward the friend at speed factor 1.1, but only when there is no prey and the
            // friend is more than 6 blocks away.
            this.m_21573_().m_5624_(friendPlayer, 1.1);
        }
    }

    /**
     * Removes the prey outright via m_146870_, then clears the target and closes the mouth.
     * Closing zeroes nearTargetTicks, so the next victim needs another OPEN_AT close steps.
     * Particles spawn only when the level is a ServerLevel.
     */
    public void swallow(LivingEntity prey) {
        prey.m_146870_();
        this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.MAW_MAW_SWALLOW.get(),
                SoundSource.HOSTILE, 1.2f, 1.0f);
        if (this.m_9236_() instanceof ServerLevel server) {
            // Bits and pieces fly out of the maw
            server.m_8767_(ParticleTypes.f_123796_, this.m_20185_(),
                    this.m_20186_() + 0.4, this.m_20189_(), 16, 0.4, 0.2, 0.4, 0.05);
        }
        this.m_6710_(null);
        closeMouth();
    }

    private void closeMouth() {
        this.nearTargetTicks = 0;
        this.f_19804_.m_135381_(OPEN, false);
    }

    /**
     * Closes the mouth before setting the timer, so nearTargetTicks is 0 when the Maw Maw recovers
     * and the open delay starts over.
     */
    private void tireOut() {
        closeMouth();
        this.tired = TIRED_TICKS;
        this.f_19804_.m_135381_(TIRED, true);
        this.m_6710_(null);
    }

    // === Taming: feeding meat ===

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Meat is handled only on the server; the client just reports the result. Each feeding
        // adds 3 plus a random value below 8 for cooked meat, or below 4 otherwise, giving 3..10
        // or 3..6 points.
        ItemStack held = player.m_21120_(hand);
        if (!isMeat(held)) return super.m_6071_(player, hand);
        if (!this.m_9236_().f_46443_) {
            // Meat counts as cooked when the item has a non-null m_41473_() whose m_38744_() is at
            // least 5.
            boolean cooked = held.m_41720_().m_41473_() != null
                    && held.m_41720_().m_41473_().m_38744_() >= 5;
            this.food += 3 + this.f_19796_.m_188503_(cooked ? 8 : 4);
            // The item is not consumed when the player's abilities flag f_35937_ is set.
            if (!player.m_150110_().f_35937_) held.m_41774_(1);
            this.m_9236_().m_6269_(null, this, SoundEvents.f_11912_,
                    SoundSource.NEUTRAL, 1.2f, 1.0f);
            // The check is strictly greater, so exactly 60 points is not enough. Example: six raw
            // feedings of 6 points reach 36 and eleven reach 66, which befriends. A later renewal
            // needs 31 more points on top of the reset value of 30.
            if (this.food > FOOD_TO_BEFRIEND) befriend(player);
        }
        // m_19078_ receives the client flag, so both sides report the interaction as handled
        // rather than passing it on.
        return InteractionResult.m_19078_(this.m_9236_().f_46443_);
    }

    /**
     * Overwrites any previous friend, restarts the full 9600-tick countdown and sets food to 30.
     * If the player was the current target, it then drops them.
     */
    public void befriend(Player player) {
        this.friend = player.m_20148_();
        this.friendTicks = FRIEND_TICKS;
        this.food = FOOD_TO_BEFRIEND / 2;
        if (this.m_5448_() == player) this.m_6710_(null);
        player.m_5661_(
                Component.m_237115_("msg.alderen.maw_maw_friend"), true);
        if (this.m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123750_, this.m_20185_(), this.m_20186_() + 1.0,
                    this.m_20189_(), 8, 0.4, 0.3, 0.4, 0.0);
        }
    }

    /** Raw and cooked meats, plus the meat item tag. */
    public static boolean isMeat(ItemStack stack) {
    return stack.m_150930_(Items.f_42579_)
            || stack.m_150930_(Items.f_42580_)
            || stack.m_150930_(Items.f_42485_)
            || stack.m_150930_(Items.f_42486_)
            || stack.m_150930_(Items.f_42658_)
            || stack.m_150930_(Items.f_42659_)
            || stack.m_150930_(Items.f_42581_)
            || stack.m_150930_(Items.f_42582_)
            || stack.m_150930_(Items.f_42697_)
            || stack.m_150930_(Items.f_42698_)
            || stack.m_204117_(ItemTags.f_13156_);
    }

    @Override
    public void m_6710_(@Nullable LivingEntity target) {
        // Every call to m_6710_ on this entity passes through here, so the active friend can never
        // become the target; once the friendship expires, this no longer blocks them.
        if (target instanceof Player p && this.friend() != null
                && p.m_20148_().equals(this.friend)) {
            target = null;
        }
        super.m_6710_(target);
    }

    // === Presentation & overworld combat ===

    @Override
    protected Stomp stompReaction() {
        return Stomp.DAMAGE;
    }

    @Override
    protected float stompDamage() {
        // Tiredness doubles stomp damage from 6 to 12.
        return this.isTired() ? 12.0f : 6.0f;
    }

    @Override
    protected RawAnimation loopAnimation(AnimationState<MarioEnemy> state) {
        // Priority order: tired, then open mouth, then running (while moving with m_5912_ set),
        // else the parent's loop.
        if (this.isTired()) return TIRED_LOOP;
        if (this.isMouthOpen()) return OPEN_MOUTH;
        return state.isMoving() && this.m_5912_()
                ? RUNNING : super.loopAnimation(state);
    }

    @Override
    @Nullable
    public String textureVariant() {
        // The big texture while the maw is wide open
        return this.isMouthOpen() ? "maw_maw_big" : null;
    }

    @Override
    protected Map<String, String> actions() {
        // No named one-shot actions, unlike MechaKoopaEntity's revive.
        return Map.of();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Food is always saved, but the friend UUID and remaining ticks only while friend() is
        // non-null, so an expired friendship is dropped on save. nearTargetTicks and tired are not
        // saved, so a reloaded Maw Maw is rested with its mouth closed.
        tag.m_128405_("Food", this.food);
        if (this.friend() != null) {
            tag.m_128362_("Friend", this.friend);
            tag.m_128405_("FriendTicks", this.friendTicks);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.food = tag.m_128451_("Food");
        // Without a Friend entry the fields keep their defaults, so no friendship is restored.
        if (tag.m_128403_("Friend")) {
            this.friend = tag.m_128342_("Friend");
            this.friendTicks = tag.m_128451_("FriendTicks");
        }
    }
}
