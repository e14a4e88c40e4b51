package com.alderen.entity;

import com.alderen.ModSounds;

import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Rubbery Bulb — a rooted enemy. Indirect damage is ignored unless it comes from a player
 *  fireball, and a stomp springs the player off. When hurt it turns toward its attacker,
 *  plays the hit pulse and after a short wind-up punches whatever stands in front of it. */
public class RubberyBulbEntity extends MarioEnemy {

    public static final int PUNCH_AT = 6;       // ticks after windup before the punch lands
    public static final float PUNCH_DAMAGE = 7f;
    public static final double PUNCH_REACH = 4.0;

    private int punchTimer;

    public RubberyBulbEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.rubbery_bulb.idle", "animation.rubbery_bulb.idle", "animation.rubbery_bulb.squish");
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 12.0)
                .m_22268_(Attributes.f_22279_, 0.0)     // rooted
                .m_22268_(Attributes.f_22281_, 0.0)     // the punch is the only damage
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    /* ---------- AI: none ---------- */

    protected void m_8099_() {
        // Deliberately no goals — the bulb only reacts to being hurt.
    }

    @Override
    protected Stomp stompReaction() { return Stomp.SPRING; }

    @Override
    protected void onTransformStomp(ServerPlayer player) { playAction("squish"); }

    @Override
    protected Map<String, String> actions() {
        return Map.of("squish", "animation.rubbery_bulb.squish", "hit", "animation.rubbery_bulb.hit");
    }

    /** Ignores indirect damage other than player fireballs. A hit that lands turns the bulb
     *  toward the attacker and starts the punch wind-up. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Only indirect hits are filtered here; direct melee and other direct sources still reach
        // the base damage handling.
        if (source.m_269014_() && !(source.m_7640_() instanceof PlayerFireballEntity)) return false;
        boolean hurt = super.m_6469_(source, amount);
        // A bulb already winding up or recovering (punchTimer above 0) is not re-aimed or
        // restarted, so repeated hits cannot delay or stack punches.
        if (hurt && m_6084_() && !m_9236_().f_46443_ && punchTimer == 0
                && source.m_7639_() instanceof LivingEntity attacker) {
            Vec3 to = attacker.m_20182_().m_82546_(m_20182_());
            // atan2(-dx, dz) gives the yaw whose look vector points at the attacker; an attacker
            // due south (dz > 0, dx = 0) gives 0 degrees.
            m_146922_((float) Math.toDegrees(Math.atan2(-to.f_82479_, to.f_82481_)));  // turn toward the attacker
            m_5618_(m_146908_());
            m_5616_(m_146908_());
            punchTimer = 1;                    // starts the wind-up; the punch lands at PUNCH_AT
            playAction("hit");
        }
        return hurt;
    }

    /* ---------- the pulse: wind-up, then the punch ---------- */

    public int punchTimer() { return punchTimer; }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        if (punchTimer == 0) return;
        // The timer starts at 1, so the punch fires on the fifth server tick after the hit, when
        // the counter reaches PUNCH_AT.
        if (++punchTimer == PUNCH_AT) punch();
        // The counter keeps running past the punch and only clears once it exceeds PUNCH_AT + 21,
        // so a new wind-up can start at the earliest about 22 ticks after the punch.
        if (punchTimer > PUNCH_AT + 21) punchTimer = 0;
    }

    public void punch() {
        m_9236_().m_5594_(null, m_20183_(),
                ModSounds.RUBBERY_BULB_HIT.get(), SoundSource.HOSTILE, 1f, 1f);
        Vec3 dir = Vec3.m_82498_(0.0F, m_146908_());
        Vec3 start = m_20182_().m_82520_(0, 0.5, 0);
        // The box runs from chest height to PUNCH_REACH blocks along the facing, grown by 0.6 on
        // every side, so targets slightly off-axis or behind the start point are still hit.
        AABB reach = new AABB(start, start.m_82549_(dir.m_82490_(PUNCH_REACH))).m_82377_(0.6, 0.6, 0.6);
        for (Entity e : m_9236_().m_6249_(this, reach,
                e -> e instanceof LivingEntity && !(e instanceof RubberyBulbEntity))) {
            if (e.m_6469_(m_269291_().m_269333_(this), PUNCH_DAMAGE)) {
                // Knockback is applied only when the damage actually landed, so immune or
                // invulnerable targets are not launched.
                e.m_20334_(dir.f_82479_ * 0.9, 0.5, dir.f_82481_ * 0.9);
                // Marks the velocity change for sending to clients so the knockback shows up
                // immediately.
                e.f_19864_ = true;
            }
        }
    }

    /* ---------- rooted ---------- */

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 v = m_20184_();
        // Horizontal velocity is cleared after the base tick, while vertical velocity is kept so
        // the bulb can still fall.
        m_20334_(0, v.f_82480_, 0);  // no horizontal drift
    }

    /** Cannot be pushed or knocked back. */
    @Override
    public boolean m_6094_() { return false; }
    protected void m_7324_(Entity entity) {}
    @Override
    public void m_147240_(double strength, double x, double z) {}
}
