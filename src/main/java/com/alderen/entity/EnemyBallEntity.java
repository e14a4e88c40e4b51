/*
 * Projectile thrown by enemies whose behaviour depends on the entity type it was spawned as. The
 * baseball and turnip types fall under gravity and deal 4 damage; any other type flies straight
 * and deals 3. On the server, hitting a MarioEnemy neither harms it nor removes the ball, so the
 * ball passes through. Any other hit damages the victim and removes the ball, and an unspent ball
 * is removed once it is older than 80 ticks.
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

/**
 * A Mario enemy's tossed object. Baseballs and turnips fall under light gravity and sting harder; other balls fly straight.
 * Other Mario enemies are passed through unharmed.
 */
public class EnemyBallEntity extends ThrowableProjectile {
    /**
     * Age in ticks past which the server removes the ball; at the normal 20 ticks per second that
     * is four seconds.
     */
    private static final int LIFETIME = 80;

    public EnemyBallEntity(EntityType<? extends EnemyBallEntity> type, Level level) {
        super(type, level);
    }

    public EnemyBallEntity(EntityType<? extends EnemyBallEntity> type, Level level, LivingEntity thrower) {
        super(type, thrower, level);
    }

    private boolean isBaseball() {
        return m_6095_() == ModEntities.BASEBALL.get();
    }

    private boolean isTurnip() {
        return m_6095_() == ModEntities.TURNIP.get();
    }

    /** Baseballs and turnips hurt a bit more than other balls. */
    private float damage() {
        return isBaseball() || isTurnip() ? 4f : 3f;
    }

    @Override
    protected void m_8097_() {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().f_46443_ && f_19797_ > LIFETIME) {
            m_146870_();
        }
    }

    @Override
    protected float m_7139_() {
        // The baseball falls slightly faster (0.03) than the turnip (0.02), and 0 keeps every
        // other ball on a straight line.
        return isBaseball() ? 0.03f : isTurnip() ? 0.02f : 0f;
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        super.m_5790_(hit);
        Entity victim = hit.m_82443_();
        if (m_9236_().f_46443_ || victim instanceof MarioEnemy) {
            return;
        }
        LivingEntity owner = m_19749_() instanceof LivingEntity living ? living : null;
        victim.m_6469_(m_269291_().m_269299_(this, owner), damage());
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (!m_9236_().f_46443_ && !(result instanceof EntityHitResult hit && hit.m_82443_() instanceof MarioEnemy)) {
            m_146870_();
        }
    }
}
