/*
 * Marks a point of a Koopa race. On the client it emits particles every tick. On the server it
 * checks once a second that the Koopa whose UUID came from setKoopa or a load still exists and
 * reports isRacing, and it removes itself otherwise.
 */
package com.alderen.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.core.animation.RawAnimation;

/**
 * A flag for {@link KoopaTheQuickEntity}'s race. It shows particles on the
 * client and removes itself once its Koopa is gone or no longer racing.
 */
public class KoopaRaceFlagEntity extends GeoObjectEntity {

    private static final RawAnimation IDLE =
            RawAnimation.begin().thenLoop("animation.shell_flag.idle");
    /**
     * Null until setKoopa or a load sets it; while null, the first server check removes the flag.
     */
    @Nullable private UUID koopa;

    public KoopaRaceFlagEntity(EntityType<? extends KoopaRaceFlagEntity> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
    }

    public void setKoopa(UUID koopa) { this.koopa = koopa; }

    @Override
    protected void m_8097_() { }

    @Override
    protected RawAnimation currentAnimation() { return IDLE; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) {
            for (int i = 0; i < 2; i++) {
                // Two particles per tick, within 0.3 blocks sideways and up to 24 blocks above the
                // base.
                m_9236_().m_7106_(ParticleTypes.f_123810_,
                        m_20185_() + (f_19796_.m_188500_() - 0.5) * 0.6,
                        m_20186_() + f_19796_.m_188500_() * 24.0,
                        m_20189_() + (f_19796_.m_188500_() - 0.5) * 0.6,
                        0, 0.02, 0);
            }
            return;
        }
        // Server: once a second, vanish if the race is over or the Koopa is gone.
        if (f_19797_ % 20 != 0) return;
        Entity owner = koopa == null ? null : ((ServerLevel) m_9236_()).m_8791_(koopa);
        if (!(owner instanceof KoopaTheQuickEntity racer) || !racer.isRacing()) m_146870_();
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // A tag without a Koopa UUID leaves the field unchanged.
        if (tag.m_128403_("Koopa")) koopa = tag.m_128342_("Koopa");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (koopa != null) tag.m_128362_("Koopa", koopa);
    }
}
