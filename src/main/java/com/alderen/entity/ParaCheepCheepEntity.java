package com.alderen.entity;

import com.alderen.ModSounds;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Winged Cheep Cheep: out of water it bounces instead of flopping, leaping toward its target
 * (or forward) each time it lands, every bounce a little lower and shorter than the last.
 * It dies after more than {@value #MAX_BOUNCES} land bounces or more than {@value #MAX_DRY}
 * ticks out of water; going back into water resets both counts.
 */
public class ParaCheepCheepEntity extends CheepCheepEntity {

    public static final int MAX_BOUNCES = 5;
    public static final int MAX_DRY = 200;

    private int bounces;
    private int bounceCooldown;
    private int outOfWater;

    public ParaCheepCheepEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 6.0D)
                .m_22268_(Attributes.f_22279_, 1.2D)
                .m_22268_(Attributes.f_22281_, 3.0D)
                .m_22268_(Attributes.f_22277_, 20.0D);
    }

    @Override
    protected int leapDelay() {
        return 40 + f_19796_.m_188503_(20);
    }

    /** Land bounces since it was last in water. */
    public int bounces() {
        return bounces;
    }

    @Override
    protected boolean flops() {
        return false; // bouncing, not thrashing
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // Being in water clears both counters every tick, so each trip onto land starts from zero.
        if (m_20072_()) {
            bounces = 0; // back in water: reset
            outOfWater = 0;
            return;
        }
        if (bounceCooldown > 0) bounceCooldown--;
        // Dry spell is measured outside of water, including while airborne mid-jump.
        if (++outOfWater > MAX_DRY) {
            m_6469_(m_269291_().m_269483_(), 20.0F);
            return;
        }
        if (!m_20096_() || bounceCooldown != 0) {
            return;
        }
        // The 5-tick cooldown stops a single landing from counting as more than one bounce.
        bounceCooldown = 5;
        // Each bounce is lower and shorter than the last.
        if (++bounces > MAX_BOUNCES) {
            m_6469_(m_269291_().m_269483_(), 20.0F);
            return;
        }
        LivingEntity target = m_5448_();
        Vec3 dir = target != null
                ? target.m_20182_().m_82546_(m_20182_()).m_82542_(1.0D, 0.0D, 1.0D)
                : m_20154_().m_82542_(1.0D, 0.0D, 1.0D);
        // If the direction is almost zero, for example with the target straight above, the bounce
        // goes straight up.
        dir = dir.m_82556_() > 1.0E-4 ? dir.m_82541_() : Vec3.f_82478_;
        // Forward speed falls 0.9 to 0.4 and upward speed 0.8 to 0.55 across bounces 1 to 5.
        double forward = 0.9D - 0.1D * bounces;
        m_20334_(dir.f_82479_ * forward, 0.8D - 0.05D * bounces, dir.f_82481_ * forward);
        this.f_19812_ = true;
        playAction(f_19796_.m_188499_() ? "bounce_1" : "bounce_2");
        m_9236_().m_5594_(null, m_20183_(), ModSounds.CHEEP_CHEEP_JUMP.get(), SoundSource.HOSTILE, 0.7F, 1.1F);
    }

    @Override
    public String textureVariant() {
        // No texture variant is used for this fish.
        return null;
    }
}
