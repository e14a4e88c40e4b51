/*
 * Goomboss runs a phase machine from bossTick. CHASE follows the target and, once attackCooldown
 * is 0, picks SPIT, INHALE or SLAM; these time their steps from phaseTicks and end through finish,
 * which sets attackCooldown and goes back to CHASE. Every phase change goes through enter, which
 * zeroes phaseTicks and landed, syncs the state value and starts the matching action. m_6469_
 * scales damage by hit height, the shared ServerMoves.pounding flag and the stun, and a successful
 * hit from above puts the boss into STUNNED.
 */
package com.alderen.entity;

import com.alderen.ModEntities;
import com.alderen.ModSounds;
import com.alderen.move.ServerMoves;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Goomboss: a boss that cycles between phases:
 * <ul>
 *   <li><b>Chase</b>: walks toward the target and, once the attack
 *       cooldown is over, picks the next phase at random.</li>
 *   <li><b>Spit</b>: spits a Goomba at the target (a second one when
 *       enraged), capped at four Goombas nearby.</li>
 *   <li><b>Inhale</b>: pulls living things in front of him toward his
 *       mouth; those that reach it are damaged and flung forward.</li>
 *   <li><b>Slam</b>: leaps at the target and lands with a shockwave.</li>
 *   <li><b>Stunned</b>: entered when hit from above; takes extra
 *       damage until he recovers.</li>
 * </ul>
 */
public class GoombossEntity extends MarioBoss implements RenderEffects {

    /**
     * Used in three places: chase picks INHALE only when the target is closer than this, inhale
     * searches a box sized by it, and inhale drops candidates farther than this from the mouth.
     */
    private static final double INHALE_RANGE = 10.0;

    /** Synced state value while stunned. */
    public static final int STUNNED = 1;

    /**
     * Only STUNNED changes the synced state; every other phase sets 0, so anything reading that
     * state cannot tell chase, spit, inhale and slam apart.
     */
    private enum Phase { CHASE, SPIT, INHALE, SLAM, STUNNED }

    public static final int MAX_GOOMBAS = 4;
    public static final float POUND_DAMAGE = 24.0f;

    private Phase phase = Phase.CHASE;
    /**
     * Set on the first qualifying landing tick of a slam and cleared by enter, so each slam makes
     * exactly one shockwave.
     */
    private boolean landed;

    public GoombossEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.KingGoomba.idle", "animation.KingGoomba.walking",
                "animation.KingGoomba.death", BossEvent.BossBarColor.RED);
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 160.0)
                .m_22268_(Attributes.f_22279_, 0.2)
                .m_22268_(Attributes.f_22281_, 6.0)
                .m_22268_(Attributes.f_22284_, 2.0)
                .m_22268_(Attributes.f_22277_, 28.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override
    protected Map<String, String> actions() {
        return Map.of(
                "spit", "animation.KingGoomba.spits2",
                "inhale", "animation.KingGoomba.inhaling",
                "slam", "animation.KingGoomba.stomping",
                "hurt", "animation.KingGoomba.hurt");
    }

    @Override
    protected Stomp stompReaction() {
        return Stomp.DAMAGE;
    }

    @Override
    protected float stompDamage() {
        return 12.0f;
    }

    @Override
    protected void bossTick(@Nullable LivingEntity target) {
        switch (phase) {
            case CHASE -> chase(target);
            case SPIT -> {
                m_21573_().m_26573_();
                if (target != null) {
                    m_21563_().m_24960_(target, 30.0f, 30.0f);
                }
                // The first spit comes at phaseTicks 10 and an enraged second one at 16. Both go
                // through the cap, so the second is skipped if the first filled it, and the phase
                // ends at 22.
                if (phaseTicks == 10) {
                    spitGoomba();
                }
                if (enraged && phaseTicks == 16) {
                    spitGoomba();
                }
                if (phaseTicks >= 22) {
                    finish();
                }
            }
            case INHALE -> {
                m_21573_().m_26573_();
                if (target != null) {
                    m_21563_().m_24960_(target, 30.0f, 30.0f);
                }
                // inhale runs on every tick from phaseTicks 10 up to and including 70, the tick on
                // which finish also runs.
                if (phaseTicks >= 10) {
                    inhale();
                }
                if (phaseTicks >= 70) {
                    finish();
                }
            }
            case SLAM -> {
                if (phaseTicks == 6) {
                    // With no target the leap aims at the boss's own position.
                    leapTo(target != null ? target.m_20182_() : m_20182_(), 0.9, 0.7);
                }
                // Ticks up to 12 are ignored, which is six after the leap at 6. The first later
                // tick with m_20096_() true plays the stomp sound and fires the shockwave, whose
                // first argument is 8.0 when enraged and 6.5 otherwise.
                if (phaseTicks > 12 && m_20096_() && !landed) {
                    landed = true;
                    sound(ModSounds.BOWSER_STOMP.get());
                    shockwave(enraged ? 8.0 : 6.5, 6.0f);
                }
                // A landing at tick 15 ends the phase at 21, and a landing at tick 40 ends it on
                // that same tick. The 90 limit ends a slam that never registers a landing.
                if (((landed && phaseTicks > 20) || phaseTicks > 90)) {
                    finish();
                }
            }
            case STUNNED -> {
                m_21573_().m_26573_();
                // STUNNED leaves through enter, not finish, so attackCooldown is untouched and
                // chase may pick a new attack at once.
                if (phaseTicks >= 30) {
                    enter(Phase.CHASE);
                }
            }
        }
    }

    private void chase(@Nullable LivingEntity target) {
        if (target == null) {
            // Without a target the phase stays CHASE; nothing else happens but walkHome.
            walkHome();
            return;
        }
        m_21563_().m_24960_(target, 30.0f, 30.0f);
        m_21573_().m_5624_(target, 1.0);
        // Following runs before the cooldown check, so the boss keeps closing in while waiting.
        if (attackCooldown > 0) {
            return;
        }
        double dist = m_20270_(target);
        int roll = f_19796_.m_188503_(3);
        // A roll of 0 with the cap already reached, a roll of 1 with the target at INHALE_RANGE or
        // farther, and any other roll all fall through to SLAM.
        if (roll == 0 && nearby(GoombaEntity.class, 24.0) < MAX_GOOMBAS) {
            enter(Phase.SPIT);
        } else if (roll == 1 && dist < INHALE_RANGE) {
            enter(Phase.INHALE);
        } else {
            enter(Phase.SLAM);
        }
    }

    private void enter(Phase next) {
        this.phase = next;
        this.phaseTicks = 0;
        this.landed = false;
        setState(next == Phase.STUNNED ? STUNNED : 0);
        switch (next) {
            case SPIT -> playAction("spit");
            case INHALE -> {
                playAction("inhale");
                sound(ModSounds.GOOMBOSS_INHALE.get());
            }
            case SLAM -> playAction("slam");
            case STUNNED -> playAction("hurt");
            default -> {
            }
        }
    }

    private void finish() {
        // Enraged cooldown is 30 instead of 50.
        this.attackCooldown = enraged ? 30 : 50;
        enter(Phase.CHASE);
    }

    /** Spits a Goomba toward the target, capped by the Goombas nearby. */
    public void spitGoomba() {
        // The cap uses the same radius, 24.0, as the check in chase. Unlike the spit phase's
        // start, this method plays no action or sound itself; enter already played "spit".
        if (!(m_9236_() instanceof ServerLevel server) || nearby(GoombaEntity.class, 24.0) >= MAX_GOOMBAS) {
            return;
        }
        GoombaEntity goomba = ModEntities.GOOMBA.get().m_20615_(server);
        if (goomba == null) {
            return;
        }
        Vec3 look = Vec3.m_82498_(0.0f, m_6080_());
        Vec3 mouth = m_20182_().m_82549_(look.m_82490_(1.6)).m_82520_(0.0, 1.0, 0.0);
        goomba.m_7678_(mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, m_6080_(), 0.0f);
        goomba.m_6518_(server, server.m_6436_(m_20183_()),
                MobSpawnType.MOB_SUMMONED, null, null);
        goomba.m_20334_(look.f_82479_ * 0.7, 0.4, look.f_82481_ * 0.7);
        server.m_7967_(goomba);
        if (m_5448_() != null) {
            goomba.m_6710_(m_5448_());
        }
        server.m_8767_(ParticleTypes.f_123759_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_,
                6, 0.2, 0.2, 0.2, 0.02);
    }

    /** Pulls living things in front of him toward the mouth. */
    public void inhale() {
        Vec3 look = Vec3.m_82498_(0.0f, m_6080_());
        Vec3 mouth = m_20182_().m_82549_(look.m_82490_(1.4)).m_82520_(0.0, 1.0, 0.0);
        // The filter leaves out the boss itself, every MarioEnemy including the Goombas it spat,
        // and players for whom m_7500_() or m_5833_() holds.
        for (LivingEntity victim : m_9236_().m_6443_(LivingEntity.class,
                m_20191_().m_82400_(INHALE_RANGE), e -> e != this
                        && !(e instanceof MarioEnemy)
                        && !(e instanceof Player player
                        && (player.m_7500_() || player.m_5833_())))) {
            Vec3 to = mouth.m_82546_(victim.m_20182_());
            // Candidates are dropped when the distance to the mouth is above INHALE_RANGE, which
            // can happen near the corners of the search box, or when look's m_82526_ with
            // to.m_82541_().m_82548_() is under 0.3.
            if (to.m_82553_() > INHALE_RANGE || look.m_82526_(to.m_82541_().m_82548_()) < 0.3) {
                continue;
            }
            // Below 2.2 a victim counts as having reached the mouth. The fling and the eat sound
            // happen only if the 6.0 damage is accepted, and continue skips the pull either way.
            if (to.m_82553_() < 2.2) {
                // Reached the mouth: damaged and flung forward.
                if (victim.m_6469_(m_269291_().m_269333_(this), 6.0f)) {
                    sound(ModSounds.GOOMBOSS_EAT.get());
                    victim.m_20334_(look.f_82479_ * 2.0, 0.6, look.f_82481_ * 2.0);
                    victim.f_19864_ = true;
                }
                continue;
            }
            // The pull adds 0.09 times to.m_82541_() to the victim's current m_20184_() on each
            // call, so it builds up over the roughly sixty inhale ticks.
            victim.m_20256_(victim.m_20184_().m_82549_(to.m_82541_().m_82490_(0.09)));
            victim.f_19864_ = true;
        }
        // Particles are sent only on the server and only when phaseTicks is a multiple of 3;
        // during inhale that means ticks 12, 15, 18 and so on.
        if (!(m_9236_() instanceof ServerLevel server) || phaseTicks % 3 != 0) {
            return;
        }
        // Each particle starts 3.0 plus five times f_19796_.m_188500_() along look from the mouth,
        // with random offsets; v is the gap back to the mouth scaled by 0.15 and is passed with a
        // count of 0.
        Vec3 p = mouth.m_82549_(look.m_82490_(3.0 + f_19796_.m_188500_() * 5.0))
                .m_82520_((f_19796_.m_188500_() - 0.5) * 3.0, f_19796_.m_188500_() * 2.0,
                        (f_19796_.m_188500_() - 0.5) * 3.0);
        Vec3 v = mouth.m_82546_(p).m_82490_(0.15);
        server.m_8767_(ParticleTypes.f_123796_, p.f_82479_, p.f_82480_, p.f_82481_, 0,
                v.f_82479_, v.f_82480_, v.f_82481_, 1.0);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Tagged damage also skips the stun multiplier and cannot trigger a stun.
        if (source.m_269533_(DamageTypeTags.f_268738_)) {
            return super.m_6469_(source, amount);
        }
        boolean fromAbove = source.m_7270_() != null
                && source.m_7270_().f_82480_ >= m_20186_() + this.m_20206_() * 0.5;
        if (ServerMoves.pounding && fromAbove) {
            amount = POUND_DAMAGE;
        } else if (!fromAbove) {
            amount *= 0.4f;
        }
        // The multiplier applies after the pound or height scaling. A pound while stunned deals 24
        // × 1.5 = 36, and a low hit of 10 while stunned deals 10 × 0.4 × 1.5 = 6.
        if (phase == Phase.STUNNED) {
            amount *= 1.5f; // stunned takes extra damage
        }
        boolean hurt = super.m_6469_(source, amount);
        // A stun needs a successful hit from above on a living boss that is not already stunned,
        // so repeated hits do not restart the 30-tick stun. Entering it abandons a spit, inhale or
        // slam without calling finish.
        if (hurt && fromAbove && m_6084_() && phase != Phase.STUNNED) {
            enter(Phase.STUNNED);
        }
        return hurt;
    }

    /** Angry texture at half health or below. */
    @Override
    @Nullable
    public String textureVariant() {
        return m_21223_() <= m_21233_() / 2.0f ? "goomboss_angry" : null;
    }

    @Override
    protected SoundEvent m_5592_() {
        return ModSounds.GOOMBOSS_DEATH.get();
    }
}
