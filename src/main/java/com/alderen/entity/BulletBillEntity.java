package com.alderen.entity;

import com.alderen.ModSounds;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animation.RawAnimation;

/**
 * Bullet Bill — flies straight ahead along its yaw without gravity and
 * hurts the first living entity it touches that is not a Mario enemy.
 * It poofs on hitting a block, on hitting an entity, when stomped, when
 * hit by a player, or when its lifetime runs out.
 */
public class BulletBillEntity extends GeoObjectEntity {
    private static final RawAnimation FLY =
            RawAnimation.begin().thenLoop("animation.bullet_bill.idle");
    private static final double SPEED = 0.4;
    /** Ticks before a bill that hit nothing poofs (10 seconds). */
    private static final int LIFETIME = 200;

    public BulletBillEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    @Override protected void m_8097_() {}

    @Override protected RawAnimation currentAnimation() { return FLY; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        if (f_19797_ > LIFETIME) { poof(); return; }

        // The bill moves along its yaw by 0.4 blocks per tick with no pitch, so it always flies
        // level.
        Vec3 v = Vec3.m_82498_(0, m_146908_()).m_82490_(SPEED);
        m_6478_(MoverType.SELF, v);
        // Any horizontal or vertical collision ends the flight.
        if (f_19862_ || f_19863_) {
            poof();
            return;
        }

        for (LivingEntity l : m_9236_().m_6443_(
                LivingEntity.class, m_20191_().m_82400_(0.05),
                e -> !(e instanceof MarioEnemy))) {
            // A player stomping from above is skipped here and handled by the touch method
            // instead, so a stomp never hurts them.
            if (l instanceof Player p && MarioEnemy.isStomping(p, this)) continue;
            l.m_6469_(m_269291_().m_269299_(this, null), 6);
            // Knockback pushes away from the bill's travel direction, using the negated velocity.
            l.m_147240_(0.6, -v.f_82479_, -v.f_82481_);
            poof();
            // Only the first entity touched is hurt, because the bill poofs and stops there.
            return;
        }
    }

    @Override
    public void m_6123_(Player player) {
        if (m_9236_().f_46443_) return;
        if (player instanceof ServerPlayer sp && MarioEnemy.isStomping(sp, this)) {
            MarioEnemy.bounce(sp, 0.6);
            m_9236_().m_5594_(null, m_20183_(), ModSounds.ENEMY_STOMP.get(),
                    SoundSource.HOSTILE, 1.0f, 1.0f);
            poof();
            return;
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Any hit from a player destroys it.
        if (!m_9236_().f_46443_ && source.m_7639_() instanceof Player) {
            poof();
            return true;
        }
        return super.m_6469_(source, amount);
    }

    /**
     * Can be picked or targeted only while it has not been removed.
     */
    @Override public boolean m_6087_() { return !m_213877_(); }

    @Override protected void m_7378_(CompoundTag t) {}
    @Override protected void m_7380_(CompoundTag t) {}
}
