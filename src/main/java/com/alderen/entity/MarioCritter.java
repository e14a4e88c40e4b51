package com.alderen.entity;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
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
 * Shared plumbing for every critter: GeoEntity with a main controller
 * (the moving flag picks idle vs walk, death plays on death) plus a
 * separate "action" controller for on-demand one-shots such as attack
 * or eat, triggered via {@link #playAction}.
 */
public abstract class MarioCritter extends PathfinderMob implements GeoEntity, ToggleableBones {

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    protected final RawAnimation idleAnim;
    protected final RawAnimation walkAnim;
    protected final RawAnimation deathAnim;

    protected MarioCritter(EntityType<? extends PathfinderMob> type, Level level,
            String idleAnim, String walkAnim, String deathAnim) {
        super(type, level);
        // The animation names are built once here; subclasses can pass them through
        // MarioEnemy.anim.
        this.idleAnim = RawAnimation.begin().thenLoop(idleAnim);
        this.walkAnim = RawAnimation.begin().thenLoop(walkAnim);
        this.deathAnim = RawAnimation.begin().thenPlayAndHold(deathAnim);
    }

    /** Map action name -> animation name, triggered by playAction(). */
    protected Map<String, String> actions() {
        // No one-shot actions by default; playAction with an unregistered name has nothing to
        // play.
        return Map.of();
    }

    /** Base looping animation for the current movement state. */
    protected RawAnimation loopAnimation(AnimationState<MarioCritter> state) {
        // Chooses walk or idle from GeckoLib's moving flag each frame.
        return state.isMoving() ? walkAnim : idleAnim;
    }

    /** Overlay an action (attack, eat, ...) on top of locomotion. Server calls this. */
    public void playAction(String name) {
        // Plays only names that actions() registered on the "action" controller.
        triggerAnim("action", name);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        AnimationController<MarioCritter> main = new AnimationController<>(this, "main", 4,
                state -> state.setAndContinue(m_21224_() ? deathAnim : loopAnimation(state)));
        AnimationController<MarioCritter> action = new AnimationController<>(this, "action", 2,
                state -> PlayState.STOP);
        // Triggerable actions are registered here at controller setup, so actions() must already
        // be fixed by then.
        actions().forEach((name, anim) -> action.triggerableAnim(name,
                RawAnimation.begin().thenPlay(anim)));
        controllers.add(main, action);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public boolean isBoneHidden(String bone) {
        return false;
    }

    /**
     * Surface critter spawn rule: a full solid block below and a raw
     * light level above 8.
     */
    public static boolean checkSurfaceSpawn(EntityType<? extends PathfinderMob> type,
            LevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
        // The block below must be a full solid block, and the raw light at pos, ignoring sky
        // darkening, must be 9 or more.
        return level.m_8055_(pos.m_7495_()).m_60804_(level, pos.m_7495_())
                && level.m_45524_(pos, 0) > 8;
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        // Critters take no fall damage.
        return false;
    }

    @Override
    public boolean m_6785_(double distanceSq) {
        // Only non-persistent critters despawn, and only when far away.
        return !m_21532_() && distanceSq > 128 * 128;
    }
}
