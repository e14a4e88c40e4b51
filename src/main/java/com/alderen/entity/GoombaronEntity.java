/*
 * Goombaron spits Goombas on a countdown while it has a target, and rescales incoming damage by
 * where the hit came from. m_8024_ counts spitTimer down only while m_5448_() is non-null, and
 * each expiry calls spitGoomba, which returns early off a ServerLevel or once MAX_GOOMBAS Goombas
 * are counted nearby. m_6469_ passes f_268738_-tagged damage straight through; any other hit is
 * set to POUND_DAMAGE, cut to 40% or left as it is before super runs, and a successful non-lethal
 * hit plays the hurt action.
 */
package com.alderen.entity;

import com.alderen.ModEntities;
import com.alderen.ModSounds;
import com.alderen.move.ServerMoves;

import java.util.Map;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Goombaron: a large walker that takes damage from stomps instead of
 * dying to them, and periodically spits Goombas at its target (capped at
 * three Goombas nearby). Uses the {@code KingGoomba} animations.
 */
public class GoombaronEntity extends MarioEnemy {

    /**
     * goombasNearby counts every GoombaEntity in its box, however it was spawned, so Goombas
     * already present in range also use up this cap.
     */
    public static final int MAX_GOOMBAS = 3;
    public static final float STOMP_DAMAGE = 8.0f;
    public static final float POUND_DAMAGE = 16.0f;

    /**
     * Starts at 60 and is decremented only while there is a target; losing the target does not
     * reset it, so a partial countdown resumes when a new target appears.
     */
    private int spitTimer = 60;

    public GoombaronEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.KingGoomba.idle", "animation.KingGoomba.walking",
                "animation.KingGoomba.death");
        this.f_21364_ = 15;
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 40.0)
                .m_22268_(Attributes.f_22279_, 0.24)
                .m_22268_(Attributes.f_22281_, 5.0)
                .m_22268_(Attributes.f_22277_, 24.0)
                .m_22268_(Attributes.f_22282_, 2.0)
                .m_22268_(Attributes.f_22278_, 0.8);
    }

    @Override
    protected void m_8099_() {
        addWalkerGoals();
    }

    @Override
    protected Stomp stompReaction() {
        return Stomp.DAMAGE;
    }

    @Override
    protected float stompDamage() {
        return STOMP_DAMAGE;
    }

    @Override
    protected Map<String, String> actions() {
        return Map.of(
                "spit", "animation.KingGoomba.spits2",
                "hurt", "animation.KingGoomba.hurt",
                "attack", "animation.KingGoomba.spits");
    }

    private int goombasNearby() {
        return m_9236_().m_45976_(GoombaEntity.class, m_20191_().m_82400_(16.0)).size();
    }

    public void spitGoomba() {
        // The instanceof test both rejects non-server levels and binds server for the rest of the
        // method.
        if (!(m_9236_() instanceof ServerLevel server) || goombasNearby() >= MAX_GOOMBAS) {
            return; // capped
        }
        GoombaEntity goomba = ModEntities.GOOMBA.get().m_20615_(server);
        if (goomba == null) {
            return;
        }
        Vec3 look = Vec3.m_82498_(0.0f, m_6080_());
        // One mouth point is used for the spawn position and for the particle burst, so changing
        // the 1.1 or 0.8 offsets moves both.
        Vec3 mouth = m_20182_().m_82549_(look.m_82490_(1.1)).m_82520_(0.0, 0.8, 0.0);
        goomba.m_7678_(mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, m_6080_(), 0.0f);
        goomba.m_6518_(server, server.m_6436_(m_20183_()),
                MobSpawnType.MOB_SUMMONED, null, null);
        goomba.m_20334_(look.f_82479_ * 0.6, 0.4, look.f_82481_ * 0.6);
        server.m_7967_(goomba);
        // The new Goomba gets the spitter's current target only if one exists;
        // GoombaEntity.m_6710_ then plays its own spot sound, because the fresh Goomba has no
        // target yet.
        if (m_5448_() != null) {
            goomba.m_6710_(m_5448_());
        }
        playAction("spit");
        m_9236_().m_5594_(null, m_20183_(), ModSounds.GOOMBA_EGG_THROW.get(),
                SoundSource.HOSTILE, 1.0f, 1.0f);
        server.m_8767_(ParticleTypes.f_123759_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_,
                5, 0.2, 0.2, 0.2, 0.02);
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        LivingEntity target = m_5448_();
        if (target == null) {
            return;
        }
        // The pre-decrement fires spitGoomba on the tick the counter reaches 0, then rearms it to
        // 90 plus f_19796_.m_188503_(40). It rearms even when spitGoomba returned early at the
        // cap, so a blocked spit waits a whole interval before the next try.
        if (--spitTimer <= 0) {
            spitGoomba();
            spitTimer = 90 + f_19796_.m_188503_(40);
        }
    }

    /**
     * Hits from below half his height deal only 40% damage; a ground pound
     * landing from above deals a fixed {@link #POUND_DAMAGE}.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Tagged damage skips both scalings and the hurt action.
        if (source.m_269533_(DamageTypeTags.f_268738_)) {
            return super.m_6469_(source, amount);
        }
        // A null m_7270_() counts as not from above. With m_20186_() at 64 and m_20206_() at 3,
        // the threshold is 65.5; a source at 65.4 gets the 40% cut, so 10 becomes 4.
        boolean fromAbove = source.m_7270_() != null
                && source.m_7270_().f_82480_ >= m_20186_() + this.m_20206_() * 0.5;
        // ServerMoves.pounding is a static flag shared by every instance. A hit from above while
        // it is false keeps its original amount.
        if (ServerMoves.pounding && fromAbove) {
            amount = POUND_DAMAGE;
        } else if (!fromAbove) {
            amount *= 0.4f;
        }
        boolean hurt = super.m_6469_(source, amount);
        // The m_6084_() check keeps the killing hit from playing the hurt action.
        if (hurt && m_6084_()) {
            playAction("hurt");
        }
        return hurt;
    }

    @Override
    protected SoundEvent m_5592_() {
        return ModSounds.GOOMBOSS_DEATH.get();
    }

    @Override
    public float m_6100_() {
        return super.m_6100_() * 1.3f;
    }
}
