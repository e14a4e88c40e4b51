package com.alderen.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Base for simple GeckoLib-animated entities without AI. A single controller plays whatever {@link #currentAnimation()}
 * returns; no bones are hidden by default.
 */
public abstract class GeoObjectEntity extends Entity implements GeoEntity, ToggleableBones {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    protected GeoObjectEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** The animation for the object's current state. */
    protected abstract RawAnimation currentAnimation();

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A 3-tick blend eases each switch between animations.
        controllers.add(new AnimationController<>(this, "main", 3,
                state -> state.setAndContinue(currentAnimation())));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public boolean isBoneHidden(String bone) {
        return false;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Never takes damage; only damage carrying this tag removes the object
        if (source.m_269533_(DamageTypeTags.f_268738_)) {
            m_146870_();
        }
        return false;
    }

    /** Spawns a puff of particles and removes the entity. */
    protected void poof() {
        // Particles are sent only from the server; on the client the entity is just removed.
        if (m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123759_, m_20185_(), m_20186_() + m_20206_() / 2.0F, m_20189_(), 8, 0.2, 0.2, 0.2, 0.02);
        }
        m_146870_();
    }
}
