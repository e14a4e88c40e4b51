/*
 * Implements a thrown egg projectile that loops a GeckoLib roll animation while it flies. When it
 * strikes an entity that does not extend MarioEnemy, the egg deals 3.0F damage. Each impact then
 * passes a position to the static hatch method, which creates, initialises and adds a SpinyEntity
 * there. The egg then calls m_146870_ on itself. The tick override makes the same call once
 * f_19797_ passes 200. Both of these run only while m_9236_().f_46443_ is false.
 */
package com.alderen.entity;

import com.alderen.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/** Thrown Spiny Egg: hurts what it hits and hatches a Spiny on impact. */
public class SpinyEggEntity extends ThrowableProjectile implements GeoEntity {

    /**
     * One static loop definition shared by every egg; the "main" controller keeps returning it.
     */
    private static final RawAnimation ROLL = RawAnimation.begin().thenLoop("animation.Spikeball.roll");
    /**
     * Per-instance cache with this egg as its owner, handed back by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public SpinyEggEntity(EntityType<? extends SpinyEggEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Uses the ModEntities.SPINY_EGG type together with the thrower.
     */
    public SpinyEggEntity(Level level, LivingEntity thrower) {
        super(ModEntities.SPINY_EGG.get(), thrower, level);
    }

    protected void m_8097_() {}

    protected float m_7139_() {
        return 0.04F;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The check is strict, so the call first happens on the tick where f_19797_ reaches 201.
        if (!m_9236_().f_46443_ && f_19797_ > 200) {
            m_146870_();
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        Entity target = result.m_82443_();
        // MarioEnemy targets, such as a SpinyEntity, are left unharmed; any other target takes
        // 3.0F from a source built from this egg and m_19749_().
        if (!m_9236_().f_46443_ && !(target instanceof MarioEnemy)) {
            target.m_6469_(m_269291_().m_269390_(this, m_19749_()), 3.0F);
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // The ServerLevel cast at the hatch call depends on this early return.
        if (m_9236_().f_46443_) return;
        // Don't hatch when the egg hits another Mario enemy.
        if (result instanceof EntityHitResult er && er.m_82443_() instanceof MarioEnemy) return;
        // For a block hit, the position is the struck block moved along the hit direction; any
        // other hit uses the egg's own block position.
        BlockPos at = result instanceof BlockHitResult b
                ? b.m_82425_().m_121945_(b.m_82434_()) : m_20183_();
        // The Spiny is spawned before the egg calls m_146870_ on itself.
        hatch((ServerLevel) m_9236_(), at);
        m_146870_();
    }

    /** Spawn the walking Spiny at a position. */
    public static SpinyEntity hatch(ServerLevel level, BlockPos at) {
        SpinyEntity spiny = ModEntities.SPINY.get().m_20615_(level);
        // If the factory yields null, nothing is spawned and null is returned, so callers must
        // handle that result.
        if (spiny == null) return null;
        // Centres the mob on the block: a position of (10, 64, -3) gives (10.5, 64, -2.5). The yaw
        // is a random value between 0 and 360.
        spiny.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360F, 0F);
        // The Spiny is initialised as MOB_SUMMONED with no group data or tag before m_7967_ adds
        // it to the level.
        spiny.m_6518_(level, level.m_6436_(at),
                MobSpawnType.MOB_SUMMONED, null, null);
        level.m_7967_(spiny);
        return spiny;
    }

    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "main", 0, state -> state.setAndContinue(ROLL)));
    }

    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
