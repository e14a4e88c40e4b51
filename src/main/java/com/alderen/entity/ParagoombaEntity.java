package com.alderen.entity;

import com.alderen.ModEntities;

import java.util.Map;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Paragoomba: a winged goomba that hops about, leaping at its target when it has one, and
 * falls slowly. Stomping it knocks its wings off, turning it into a plain {@link GoombaEntity}.
 */
public class ParagoombaEntity extends MarioEnemy {

    /** Upward speed of each hop. */
    public static final double HOP_UP = 0.55D;
    /**
     * Applied after the movement step each tick, so downward speed never goes below -0.12. Upward
     * speed is left alone.
     */
    private static final double MAX_FALL = -0.12D; // glide: can't plummet

    private int hopIn = 10; // ticks until the next hop

    public ParagoombaEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.GoombaFly.fly", "animation.GoombaFly.fly", "animation.GoombaFly.death");
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 6.0D)
                .m_22268_(Attributes.f_22279_, 0.28D)
                .m_22268_(Attributes.f_22281_, 2.0D)
                .m_22268_(Attributes.f_22277_, 20.0D);
    }

    @Override
    protected void m_8099_() {
        addWalkerGoals();
    }

    @Override
    protected Stomp stompReaction() {
        return Stomp.TRANSFORM;
    }

    /** A stomp knocks its wings off. */
    @Override
    protected void onTransformStomp(ServerPlayer player) {
        loseWings();
    }

    /** Replaces this with a plain goomba that keeps its position, target and persistent data. */
    public void loseWings() {
        // The conversion only happens on the server. On the client the call does nothing and the
        // entity stays.
        if (m_9236_() instanceof ServerLevel sl) {
            GoombaEntity grounded = ModEntities.GOOMBA.get().m_20615_(sl);
            if (grounded != null) {
                grounded.m_7678_(m_20185_(), m_20186_(), m_20189_(), m_146908_(), 0F);
                // The conversion spawn reason runs the goomba's normal spawn setup before target,
                // persistence and data are copied over.
                grounded.m_6518_(sl, sl.m_6436_(m_20183_()), MobSpawnType.CONVERSION, null, null);
                if (m_5448_() != null) grounded.m_6710_(m_5448_());
                if (m_21532_()) grounded.m_21530_();
                // Carry over the persistent data.
                grounded.getPersistentData().m_128391_(getPersistentData());
                sl.m_7967_(grounded);
            }
            sl.m_8767_(ParticleTypes.f_123796_, m_20185_(), m_20186_() + m_20206_() * 0.6D, m_20189_(),
                    9, 0.3D, 0.2D, 0.3D, 0.05D);
            // The winged goomba is removed even if making the goomba failed, in which case only
            // the particles are left.
            m_146870_();
        }
    }

    @Override
    protected Map<String, String> actions() {
        return Map.of("attack", "animation.GoombaFly.attack");
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // The countdown only runs on the ground. While airborne it stays where it is.
        if (!m_20096_() || --hopIn > 0) return;
        LivingEntity target = m_5448_();
        Vec3 dir = target != null
                ? target.m_20182_().m_82546_(m_20182_()).m_82542_(1.0D, 0.0D, 1.0D)
                : Vec3.m_82498_(0F, m_146908_());
        dir = dir.m_82556_() > 1.0E-4 ? dir.m_82541_() : Vec3.f_82478_;
        double forward = target != null ? 0.3D : 0.12D; // chasing leaps go further
        m_20334_(dir.f_82479_ * forward, HOP_UP, dir.f_82481_ * forward);
        this.f_19812_ = true;
        // When chasing, hops come every 8 to 15 ticks. When idle they come every 20 to 49 ticks.
        hopIn = target != null ? 8 + f_19796_.m_188503_(8) : 20 + f_19796_.m_188503_(30);
    }

    @Override
    public void m_8107_() { // gliding fall cap
        super.m_8107_();
        Vec3 v = m_20184_();
        if (!m_20096_() && v.f_82480_ < MAX_FALL) {
            m_20334_(v.f_82479_, MAX_FALL, v.f_82481_);
        }
    }
}
