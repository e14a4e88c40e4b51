/*
 * The thrown ice ball uses its own item, trail particle and bounce sound, and replaces hitTarget.
 * Flight, bouncing, lifetime, water fizzling and thrower exclusion all come from
 * PlayerFireballEntity. The parent still removes the ball after calling hitTarget.
 */
package com.alderen.entity;

import com.alderen.ModEntities;
import com.alderen.ModRegistry;
import com.alderen.ModSounds;
import com.alderen.core.Freeze;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/** Ice variant of the player fireball. It flies and bounces the same way, but
 * freezes living targets instead of burning them.
 */
public class PlayerIceballEntity extends PlayerFireballEntity {
    public PlayerIceballEntity(EntityType<? extends PlayerIceballEntity> type, Level level) {
        super(type, level);
    }

    public PlayerIceballEntity(Level level, LivingEntity owner) {
        // Uses the parent's protected constructor so the entity is created with the PLAYER_ICEBALL
        // type rather than the fireball type.
        super(ModEntities.PLAYER_ICEBALL.get(), owner, level);
    }

    @Override protected Item m_7881_() { return ModRegistry.ICEBALL.get(); }
    @Override protected ParticleOptions trail() { return ParticleTypes.f_175821_; }
    @Override protected SoundEvent bounceSound() { return ModSounds.ICE_BALL_BOUNCE.get(); }

    @Override
    protected void hitTarget(Entity target) {
        // Non-living targets are left untouched. Unlike the parent, no damage, fire or hit sound
        // is applied here.
        if (target instanceof LivingEntity living) Freeze.hit(living, this.m_19749_(), this);
    }
}
