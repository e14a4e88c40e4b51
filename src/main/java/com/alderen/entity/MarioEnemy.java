package com.alderen.entity;

import com.alderen.ModRegistry;
import com.alderen.ModSounds;

import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Base for hostile enemies: GeckoLib animation plumbing plus stomp
 * handling. A player landing on top of an enemy triggers the species's
 * {@link #stompReaction()}.
 */
public abstract class MarioEnemy extends Monster implements GeoEntity, ToggleableBones {

    /**
     * Matches the SPRING stomp bounce height.
     */
    public static final double SPRING_BOUNCE = 1.25;
    public static final String ACTION = "action";

    /** How an enemy reacts to being stomped. */
    public enum Stomp {
        /** The stomp kills the enemy. */
        KILL,
        /** The stomp hands off to onTransformStomp(). */
        TRANSFORM,
        /** The stomp deals stompDamage() to the enemy. */
        DAMAGE,
        /** The stomp hurts the stomping player. */
        HURT_PLAYER,
        /** The player just bounces off. */
        BOUNCE,
        /** High spring bounce, then onTransformStomp(). */
        SPRING
    }

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    protected final RawAnimation idleAnim;
    protected final RawAnimation walkAnim;
    protected final RawAnimation deathAnim;

    private int stompCooldown;
    /**
     * A tag beginning with this prefix marks a captured pet; isPet checks for it.
     */
    private static final String PET_TAG_PREFIX = "gcatch_owner:";

    protected MarioEnemy(EntityType<? extends Monster> type, Level level,
            String idleAnim, String walkAnim, String deathAnim) {
        super(type, level);
        this.idleAnim = RawAnimation.begin().thenLoop(idleAnim);
        this.walkAnim = RawAnimation.begin().thenLoop(walkAnim);
        this.deathAnim = RawAnimation.begin().thenPlayAndHold(deathAnim);
        // Enemies give 5 experience; MarioBoss raises it.
        this.f_21364_ = 5;
    }

    /** How this species answers a stomp from above. */
    protected abstract Stomp stompReaction();

    /** Damage dealt by a DAMAGE stomp. */
    protected float stompDamage() {
        return 6.0f;
    }

    // --- Animation plumbing (see MarioCritter for the pattern) ---------

    /** Map action name -> animation name, triggered by playAction(). */
    protected Map<String, String> actions() {
        return Map.of();
    }

    /** Base looping animation for the current movement state. */
    protected RawAnimation loopAnimation(AnimationState<MarioEnemy> state) {
        return state.isMoving() ? this.walkAnim : this.idleAnim;
    }

    /** Overlay an action (attack, shoot, ...) on top of locomotion. */
    public void playAction(String name) {
        triggerAnim("action", name);
    }

    /**
     * Register the main controller and the "action" controller, with
     * this species's one-shot actions as triggerable animations.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        AnimationController<MarioEnemy> main = new AnimationController<>(this, "main", 4,
                state -> state.setAndContinue(m_21224_() ? this.deathAnim : loopAnimation(state)));
        AnimationController<MarioEnemy> action = new AnimationController<>(this, "action", 2,
                state -> PlayState.STOP);
        actions().forEach((name, anim) -> action.triggerableAnim(name,
                RawAnimation.begin().thenPlay(anim)));
        controllers.add(main, action);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @Override
    public boolean isBoneHidden(String bone) {
        return false;
    }

    // --- Captured duty --------------------------------------------------

    /** Pets carry a tag starting with the owner prefix. */
    public boolean isPet() {
        // Scans every entity tag; any tag with the prefix is enough.
        Set<String> tags = this.m_19880_();
        if (tags.isEmpty()) {
            return false;
        }
        for (String tag : tags) {
            if (tag.startsWith(PET_TAG_PREFIX)) {
                return true;
            }
        }
        return false;
    }

    /** Riding offset while carried by a player. */
    @Override
    public double m_6049_() {
        // Lowers the enemy to 0.45 while it rides a player.
        return m_20202_() instanceof Player ? 0.45 : super.m_6049_();
    }

    // --- Goals ----------------------------------------------------------

    /**
     * Shared Monster goal set for walker species; targeting comes from
     * addPlayerTargeting().
     */
    protected void addWalkerGoals() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, false));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        addPlayerTargeting();
    }

    /** The default player-hunting targeting. */
    protected void addPlayerTargeting() {
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // true means the target must be visible.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(
                this, Player.class, true));
    }

    // --- Combat glue ----------------------------------------------------

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Counts down on both sides; it is only set on the server, in m_6123_.
        if (this.stompCooldown > 0) {
            this.stompCooldown--;
        }
    }

    @Override
    public boolean m_7327_(Entity target) {
        // No melee hits right after a stomp.
        if (this.stompCooldown > 0) {
            return false;
        }
        boolean hit = super.m_7327_(target);
        // The attack one-shot plays only if it landed and the species registered "attack".
        if (hit && actions().containsKey("attack")) {
            playAction("attack");
        }
        return hit;
    }

    /** A player touching the enemy from above stomps it. */
    @Override
    public void m_6123_(Player player) {
        // Stomps resolve on the server only, against a living enemy and a server player.
        if (this.m_9236_().f_46443_ || !(player instanceof ServerPlayer sp) || !m_6084_()) {
            return;
        }
        if (sp.m_5833_() || this.stompCooldown > 0) {
            return; // spectators pass through
        }
        // Not while this enemy is riding the player.
        if (m_20202_() == player) {
            return;
        }
        if (!isStomping(sp, this)) {
            return;
        }
        // Ten ticks of cooldown stop one landing from stomping again over several touch ticks, and
        // also suppress melee.
        this.stompCooldown = 10;
        switch (stompReaction()) {
            case KILL -> {
                bounce(sp, 0.55);
                playStompSound();
                // Ten times max health guarantees the kill.
                m_6469_(m_269291_().m_269075_(sp), m_21233_() * 10);
            }
            case TRANSFORM -> {
                bounce(sp, 0.55);
                playStompSound();
                onTransformStomp(sp);
            }
            case DAMAGE -> {
                bounce(sp, 0.6);
                playStompSound();
                m_6469_(m_269291_().m_269075_(sp), stompDamage());
            }
            case HURT_PLAYER -> {
                bounce(sp, 0.5);
                // The stomper takes 4 damage as a mob attack from this enemy, and this path plays
                // no stomp sound.
                sp.m_6469_(m_269291_().m_269374_(this), 4.0f);
                this.m_9236_().m_5594_(null, m_20183_(), ModSounds.SPIKY_HURT.get(),
                        SoundSource.HOSTILE, 1f, 1f);
            }
            case BOUNCE -> {
                bounce(sp, 0.6);
                this.m_9236_().m_5594_(null, m_20183_(), ModSounds.BUMP.get(),
                        SoundSource.HOSTILE, 1f, 1f);
            }
            case SPRING -> {
                bounce(sp, SPRING_BOUNCE);
                this.m_9236_().m_5594_(null, m_20183_(), ModSounds.SPRING.get(),
                        SoundSource.HOSTILE, 1f, 1f);
                // SPRING bounces first, then runs the transform hook.
                onTransformStomp(sp);
            }
        }
    }

    /** Stomp sound; species may override with their own. */
    protected void playStompSound() {
        this.m_9236_().m_5594_(null, m_20183_(), ModSounds.ENEMY_STOMP.get(),
                SoundSource.HOSTILE, 1f, 1f);
    }

    /** "Stomping": falling and at least halfway up the target. */
    public static boolean isStomping(Player player, Entity target) {
        // The player's feet must be at or above the target's mid-height, and the player must be
        // falling, either by fall distance or by moving down more than 0.01 since the last tick.
        return player.m_20186_() >= target.m_20186_() + target.m_20206_() * 0.5
                && (player.f_19789_ > 0 || player.m_20186_() < player.f_19855_ - 0.01);
    }

    /** Lift the stomper back out of the stomp clip. */
    public static void bounce(ServerPlayer player, double vy) {
        // Keeps horizontal motion and replaces only the vertical speed; the change is marked to
        // sync, and fall distance is reset.
        player.m_20334_(player.m_20184_().f_82479_, vy, player.m_20184_().f_82481_);
        player.f_19864_ = true;
        player.m_183634_();
    }

    /** Override per species for "stomped shell" style reactions. */
    protected void onTransformStomp(ServerPlayer player) {}

    // --- Wildlife rules ---------------------------------------------------

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        // Enemies take no fall damage.
        return false;
    }

    /** No extra spawn restrictions; species may override. */
    @Override
    public boolean m_5545_(LevelAccessor level, MobSpawnType reason) {
        return true;
    }

    /** Persistent enemies never despawn. */
    @Override
    public boolean m_6785_(double distanceSq) {
        // Non-persistent enemies follow the vanilla despawn rule.
        return !m_21532_() && super.m_6785_(distanceSq);
    }

    /** Drop N coin items around the entity. */
    protected void dropCoins(int count) {
        for (int i = 0; i < count; i++) {
            ItemEntity coin =
                    m_5552_(new ItemStack(ModRegistry.COIN.get()), 0.5f);
            if (coin != null) {
                // Scatter: horizontal ±0.2 and upward 0.3 to 0.6.
                coin.m_20334_((f_19796_.m_188500_() - 0.5) * 0.4, 0.3 + f_19796_.m_188500_() * 0.3,
                        (f_19796_.m_188500_() - 0.5) * 0.4);
            }
        }
    }

    @Nullable
    protected static String anim(String bonesetName, String animName) {
        // Builds the key animation.<boneset>.<anim>, for example anim("goomba","walk") gives
        // "animation.goomba.walk".
        return "animation." + bonesetName + "." + animName;
    }
}
