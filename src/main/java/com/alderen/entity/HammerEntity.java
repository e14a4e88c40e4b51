/*
 * Implements the hammer projectile: it spins through a looping GeckoLib animation, damages what it
 * hits and removes itself. When m_9236_().f_46443_ is false, m_8119_ discards it once f_19797_
 * passes 100. In the same case, m_5790_ deals 5.0 to any hit entity that is not a MarioEnemy, and
 * m_6532_ discards it unless the hit was an entity that is a MarioEnemy. Hammers therefore pass
 * through fellow enemies without harming them.
 */
package com.alderen.entity;

import com.alderen.ModEntities;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/** The thrown hammer. It is removed on impact unless it hits a Mario enemy, or after 100 ticks. */
public class HammerEntity extends ThrowableProjectile implements GeoEntity {
    private static final RawAnimation SPIN = RawAnimation.begin().thenLoop("animation.throwing_hammer.idle");
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public HammerEntity(EntityType<? extends HammerEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Used by HammerBroEntity; it takes the entity type from ModEntities.HAMMER and records
     * thrower, whose m_19749_ value later becomes part of the damage source.
     */
    public HammerEntity(Level level, LivingEntity thrower) {
        super(ModEntities.HAMMER.get(), thrower, level);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The check uses > rather than >=, so the hammer lives through call 100 and goes on the
        // first call after that.
        if (!m_9236_().f_46443_ && f_19797_ > 100) m_146870_();
    }

    @Override
    protected float m_7139_() {
        return 0.05F;
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        Entity target = result.m_82443_();
        if (!m_9236_().f_46443_ && !(target instanceof MarioEnemy)) {
            // The MarioEnemy test above is what keeps volleys from hurting other enemies that
            // stand between the thrower and its target.
            target.m_6469_(m_269291_().m_269390_(this, m_19749_()), 5.0F);
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (!m_9236_().f_46443_ && !(result instanceof EntityHitResult e && e.m_82443_() instanceof MarioEnemy)) {
            // Hitting anything but a fellow enemy removes the hammer.
            m_146870_();
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition length of 0 starts SPIN at once, and setAndContinue keeps the loop running
        // for the hammer's whole life.
        controllers.add(new AnimationController<>(this, "main", 0,
                state -> state.setAndContinue(SPIN)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        // The cache is built once per hammer in the field initializer and returned unchanged, as
        // GeckoLib expects.
        return cache;
    }
}
