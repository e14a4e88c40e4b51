/*
 * A thrown item projectile that shows the bubble shot item and has no gravity. After each base
 * tick its velocity is scaled again by DRAG. The client only adds trail particles, while the
 * server pops it once it is past LIFETIME or in lava. Block hits pop it, and entity hits pop it
 * after calling trap(). trap() either kills a small enemy outright and drops COINS coin items, or
 * deals BIG_DAMAGE to a larger one. pop() plays particles and a sound, then removes the entity.
 */
package com.alderen.entity;

import com.alderen.ModEntities;
import com.alderen.ModRegistry;
import com.alderen.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

/**
 * A bubble projectile. Flies without gravity and slows down with drag,
 * traps small enemies (turning them into coins), and pops on blocks, on
 * hitting an entity, in lava, or when it expires.
 */
public class BubbleShotEntity extends ThrowableItemProjectile {
    /** Launch speed in blocks per tick. */
    public static final double SPEED = 0.55;
    /**
     * Age in ticks after which the server pops the bubble.
     */
    private static final int LIFETIME = 50;
    /**
     * Example: a speed of 0.55 falls to about 0.27 after ten ticks of this factor alone, since
     * 0.93^10 is about 0.48.
     */
    private static final double DRAG = 0.93;
    /**
     * Damage dealt to enemies too big to trap.
     */
    private static final float BIG_DAMAGE = 4.0f;
    /** Coins a trapped enemy is worth. */
    public static final int COINS = 2;

    public BubbleShotEntity(EntityType<? extends BubbleShotEntity> type, Level level) {
        super(type, level);
    }

    public BubbleShotEntity(Level level, LivingEntity shooter) {
        super(ModEntities.BUBBLE_SHOT.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return ModRegistry.BUBBLE_SHOT.get();
    }

    @Override
    protected float m_7139_() {
        return 0.0f;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        m_20256_(m_20184_().m_82490_(DRAG));

        // The client returns early, so popping and removal happen only on the server.
        if (m_9236_().f_46443_) {
            // Roughly one tick in three adds a trail particle.
            if (f_19796_.m_188503_(3) == 0) {
                m_9236_().m_7106_(ParticleTypes.f_123772_, m_20185_(), m_20186_() + 0.3, m_20189_(),
                        0, 0.02, 0);
            }
            return;
        }
        if (f_19797_ > LIFETIME || m_20077_()) pop();
    }

    /** Never reports being in water. */
    @Override
    public boolean m_20069_() {
        return false;
    }

    @Override
    protected void m_8060_(BlockHitResult hit) {
        super.m_8060_(hit);
        if (!m_9236_().f_46443_) pop();
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        super.m_5790_(hit);
        if (m_9236_().f_46443_) return;
        // Non-living entities are not trapped, but they still pop the bubble.
        if (hit.m_82443_() instanceof LivingEntity living) trap(living);
        pop();
    }

    @Override
    protected boolean m_5603_(Entity target) {
        // Excludes the owner and every player, so bubbles never hit players.
        return super.m_5603_(target) && target != m_19749_() && !(target instanceof Player);
    }

    /**
     * Attempts to trap a living entity. Small enemies that are not bosses
     * or pets are killed and drop coins; larger enemies just take a hit.
     * Returns {@code true} if the entity was consumed into coins.
     */
    public boolean trap(LivingEntity target) {
        if (!(target instanceof Enemy) || target instanceof Player) return false;
        if (target instanceof MarioEnemy pet && pet.isPet()) return false;

        // Trappable means at most 2 wide and 2.5 tall and not a boss; for example, a mob 2.0 wide
        // and 3.0 tall fails and only takes BIG_DAMAGE.
        boolean canTrap = target.m_20205_() <= 2.0f
                && target.m_20206_() <= 2.5f
                && !(target instanceof MarioBoss)
                && !(target instanceof BowserEntity);
        if (!canTrap) {
            target.m_6469_(m_269291_().m_269390_(this, m_19749_()), BIG_DAMAGE);
            return false;
        }
        // A hit of Float.MAX_VALUE; if it is refused or the target is still alive, no coins drop
        // and false is returned.
        boolean killed = target.m_6469_(
                m_269291_().m_269390_(this, m_19749_()), Float.MAX_VALUE);
        if (!killed || target.m_6084_()) return false;

        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), ModSounds.ENEMY_BUBBLED.get(),
                SoundSource.PLAYERS, 1.0f, 1.0f);
        for (int i = 0; i < COINS; i++) {
            // Each coin starts at the target's mid-height with 0.25 upward speed and a random
            // sideways push of up to 0.15 in either direction on each axis.
            ItemEntity coin = new ItemEntity(m_9236_(), target.m_20185_(),
                    target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(),
                    new ItemStack(ModRegistry.COIN.get()));
            coin.m_20334_((f_19796_.m_188500_() - 0.5) * 0.3, 0.25,
                    (f_19796_.m_188500_() - 0.5) * 0.3);
            m_9236_().m_7967_(coin);
        }
        return true;
    }

    private void pop() {
        // Effects play only on a server level, but removal happens in every case.
        if (m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123772_, m_20185_(), m_20186_() + 0.3, m_20189_(),
                    10, 0.25, 0.25, 0.25, 0.05);
            server.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), ModSounds.BUBBLE_POP.get(),
                    SoundSource.PLAYERS, 0.7f, 1.0f);
        }
        m_146870_();
    }
}
