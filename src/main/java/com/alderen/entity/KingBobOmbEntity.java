/*
 * Runs a boss as a small state machine: each bossTick dispatches on the current phase. CHASE
 * steers toward the target and, once attackCooldown allows, picks the next attack through enter.
 * Every attack phase stops navigation, acts on one fixed value of phaseTicks and then calls
 * finish, which sets the cooldown and returns to CHASE. The damage override rescales incoming
 * amounts by source and direction before the inherited handling runs, and a player touch that
 * costs him health moves him into STAGGERED. Bob-omb throwing and summoning both stop once
 * MAX_BOMBS are counted within 24 blocks.
 */
package com.alderen.entity;

import com.alderen.ModEntities;
import com.alderen.ModSounds;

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
 * King Bob-omb: a boss that chases its target, lobs lit Bob-ombs at it,
 * kicks anyone who gets close, claps out a shockwave and summons more
 * Bob-ombs while few are around. A stomp staggers him; explosions always hit
 * hard, low hits from the front mostly glance off and hits from behind deal
 * double. Below half health his texture cracks.
 */
public class KingBobOmbEntity extends MarioBoss implements RenderEffects {

    /**
     * Lower bound for explosion damage taken: a 4-point blast is raised to 25, while a 40-point
     * blast stays 40.
     */
    public static final float EXPLOSION_DAMAGE = 25.0f;
    /** Most Bob-ombs allowed near him before he stops throwing or summoning. */
    public static final int MAX_BOMBS = 4;

    /**
     * STAGGERED is entered only from a damaging player touch and leads back to CHASE after 30
     * ticks.
     */
    private enum Phase { CHASE, THROW, KICK, CLAP, SUMMON, STAGGERED }
    private Phase phase = Phase.CHASE;

    /**
     * State value passed to setState while staggered; leaving the stagger sets 0 again.
     */
    private static final int STAGGER = 1;

    public KingBobOmbEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, "animation.king_bob_omb.idle",
                "animation.king_bob_omb.walking", "animation.king_bob_omb.fall",
                BossEvent.BossBarColor.YELLOW);
    }

    public static AttributeSupplier.Builder attributes() {
        // Starts from the base monster attribute set and overrides six of its values.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 120.0)
                .m_22268_(Attributes.f_22279_, 0.18)
                .m_22268_(Attributes.f_22281_, 6.0)
                .m_22268_(Attributes.f_22284_, 4.0)
                .m_22268_(Attributes.f_22277_, 28.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override
    protected Map<String, String> actions() {
        // Maps the keys that enter passes to playAction onto animation names; the stagger key
        // reuses a second idle animation.
        return Map.of("throw", "animation.king_bob_omb.throw_bomb",
                "kick", "animation.king_bob_omb.kick",
                "clap", "animation.king_bob_omb.clap",
                "summon", "animation.king_bob_omb.summon",
                "stagger", "animation.king_bob_omb.idle2");
    }

    @Override
    protected MarioEnemy.Stomp stompReaction() { return MarioEnemy.Stomp.DAMAGE; }

    @Override
    protected float stompDamage() { return 8.0f; }

    @Override
    protected void bossTick(@Nullable LivingEntity target) {
        // Each attack branch halts navigation every tick so he stays in place for the whole
        // animation; phaseTicks starts from 0, as set by enter.
        switch (phase) {
            case CHASE -> chase(target);
            case THROW -> {
                m_21573_().m_26573_();
                if (target != null) m_21563_().m_24960_(target, 30.0f, 30.0f);
                // The bomb leaves on tick 19 and the phase ends on tick 25; with no target nothing
                // is thrown, but the phase still finishes.
                if (phaseTicks == 19 && target != null) throwBomb(target);
                if (phaseTicks >= 25) finish();
            }
            case KICK -> {
                m_21573_().m_26573_();
                // The kick lands only on tick 4 and only within 3.5 blocks, and the push follows
                // only when the 6-point hit is accepted, so a target that takes no damage is not
                // launched.
                if (phaseTicks == 4 && target != null && m_20270_(target) < 3.5
                        && target.m_6469_(m_269291_().m_269333_(this), 6.0f)) {
                    // Flat unit vector from him to the target, so the knockback is 1.6 sideways
                    // and 0.5 upward whatever the height difference.
                    Vec3 away = target.m_20182_().m_82546_(m_20182_())
                            .m_82542_(1D, 0D, 1D).m_82541_();
                    target.m_20334_(away.f_82479_ * 1.6, 0.5, away.f_82481_ * 1.6);
                    target.f_19864_ = true; // sync the knockback to the client
                }
                if (phaseTicks >= 10) finish();
            }
            case CLAP -> {
                m_21573_().m_26573_();
                if (phaseTicks == 12) {
                    sound(ModSounds.BOWSER_STOMP.get());
                    // The shockwave comes on tick 12 with a radius argument of 8 when enraged,
                    // else 6, and 5 damage; the phase ends on tick 25.
                    shockwave(enraged ? 8 : 6, 5.0f);
                }
                if (phaseTicks >= 25) finish();
            }
            case SUMMON -> {
                m_21573_().m_26573_();
                // Summons up to two Bob-ombs on tick 20, fewer if the cap is near; the phase ends
                // on tick 30.
                if (phaseTicks == 20) summonBombs(2);
                if (phaseTicks >= 30) finish();
            }
            case STAGGERED -> {
                m_21573_().m_26573_(); // stands still while staggered
                // After 30 ticks the stagger state is cleared; this goes straight to CHASE rather
                // than through finish, so no attack cooldown is set.
                if (phaseTicks >= 30) {
                    setState(0);
                    enter(Phase.CHASE);
                }
            }
        }
    }

    /**
     * With no target he walks home; inside 3 blocks he stops and kicks as soon as attackCooldown
     * is 10 or less, so a kick can start before the cooldown has fully run out.
     */
    private void chase(@Nullable LivingEntity target) {
        if (target == null) {
            walkHome();
            return;
        }
        m_21563_().m_24960_(target, 30.0f, 30.0f);
        double dist = m_20270_(target);
        if (dist < 3.0) {
            m_21573_().m_26573_(); // close range: stop and kick once nearly ready
            if (attackCooldown <= 10) enter(Phase.KICK);
            return;
        }
        m_21573_().m_5624_(target, 1.0);
        if (attackCooldown > 0) return;

        // Unenraged, the roll is 0 to 2, so SUMMON never happens; enraged, a roll of 3 (one in
        // four) summons if fewer than 4 Bob-ombs are near. Otherwise a roll of 2 or a target under
        // 6 blocks gives CLAP, else THROW. For example, at 8 blocks an unenraged boss claps on a 2
        // and throws on 0 or 1.
        int roll = f_19796_.m_188503_(enraged ? 4 : 3);
        if (roll == 3 && nearby(BobOmbEntity.class, 24.0) < MAX_BOMBS) {
            enter(Phase.SUMMON);
        } else if (roll == 2 || dist < 6.0) {
            enter(Phase.CLAP);
        } else {
            enter(Phase.THROW);
        }
    }

    /**
     * Resets phaseTicks and starts the phase's animation; THROW and SUMMON also play the attack
     * sound, and CHASE starts nothing.
     */
    private void enter(Phase next) {
        phase = next;
        phaseTicks = 0;
        switch (next) {
            case THROW -> { playAction("throw"); sound(attackSound()); }
            case KICK -> playAction("kick");
            case CLAP -> playAction("clap");
            case SUMMON -> { playAction("summon"); sound(attackSound()); }
            case STAGGERED -> { playAction("stagger"); setState(STAGGER); }
            default -> { }
        }
    }

    private void finish() {
        // Wait before the next ranged choice: 30 ticks when enraged, else 50.
        attackCooldown = enraged ? 30 : 50;
        enter(Phase.CHASE);
    }

    private SoundEvent attackSound() { return ModSounds.KING_BOB_OMB_ATTACK.get(); }

    /** Lobs a lit Bob-omb from his hand toward the target. */
    public void throwBomb(LivingEntity target) {
        // Checks the cap again at throw time, because Bob-ombs may have arrived during the windup.
        if (nearby(BobOmbEntity.class, 24.0) >= MAX_BOMBS) return;
        BobOmbEntity bomb = ModEntities.BOB_OMB.get().m_20615_(m_9236_());
        if (bomb == null) return;
        // Spawn point 1.2 blocks ahead along his yaw and 2.4 above his feet.
        Vec3 hand = m_20182_()
                .m_82549_(Vec3.m_82498_(0, m_146908_()).m_82490_(1.2))
                .m_82520_(0, 2.4, 0);
        bomb.m_7678_(hand.f_82479_, hand.f_82480_, hand.f_82481_, m_146908_(), 0);
        Vec3 to = target.m_20182_().m_82546_(hand);
        // The flat distance, capped at 14, sets the horizontal speed to 0.05 + 0.045 × distance:
        // 10 blocks gives 0.5, and 14 or more gives 0.68; the vertical speed is always 0.45.
        double flat = Math.min(to.m_165924_(), 14.0);
        Vec3 dir = to.m_82542_(1D, 0D, 1D).m_82541_()
                .m_82490_(0.05 + flat * 0.045);
        bomb.m_20334_(dir.f_82479_, 0.45, dir.f_82481_);
        // Spawn setup runs only on a server level; afterwards the bomb is added, given the target
        // and lit for 60.
        if (m_9236_() instanceof ServerLevel server) {
            bomb.m_6518_(server, server.m_6436_(m_20183_()),
                    MobSpawnType.MOB_SUMMONED, null, null);
        }
        m_9236_().m_7967_(bomb);
        bomb.m_6710_(target);
        bomb.light(60);
    }

    private void summonBombs(int count) {
        // Each pass rechecks the cap, so with 3 Bob-ombs nearby only one of the two is summoned.
        if (!(m_9236_() instanceof ServerLevel server)) return;
        for (int i = 0; i < count && nearby(BobOmbEntity.class, 24.0) < MAX_BOMBS; i++) {
            BobOmbEntity bomb = ModEntities.BOB_OMB.get().m_20615_(server);
            if (bomb == null) return;
            // Random point on a circle of radius 3 around him, at his own height, with a random
            // yaw.
            double ang = f_19796_.m_188500_() * Math.PI * 2;
            bomb.m_7678_(m_20185_() + Math.cos(ang) * 3.0, m_20186_(),
                    m_20189_() + Math.sin(ang) * 3.0, f_19796_.m_188501_() * 360, 0);
            bomb.m_6518_(server, server.m_6436_(bomb.m_20183_()),
                    MobSpawnType.MOB_SUMMONED, null, null);
            server.m_7967_(bomb);
            server.m_8767_(ParticleTypes.f_123759_, bomb.m_20185_(),
                    bomb.m_20186_() + 0.4, bomb.m_20189_(),
                    8, 0.3, 0.3, 0.3, 0.02);
            // Gives each bomb whatever he is targeting at that moment, if anything.
            if (m_5448_() != null) bomb.m_6710_(m_5448_());
        }
    }

    // ----- damage handling -----

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (source.m_269533_(DamageTypeTags.f_268415_)) {
            amount = Math.max(amount, EXPLOSION_DAMAGE); // explosions always hit hard
        } else if (source.m_7270_() != null
                && !source.m_269533_(DamageTypeTags.f_268738_)
                && source.m_7270_().f_82480_ < m_20186_() + m_20206_() * 0.5) {
            // Low hits from the front glance off; hits from behind deal double.
            Vec3 facing = Vec3.m_82498_(0, f_20883_);
            // Applies only to hits whose source position lies below his mid-height and outside the
            // excluded tag. The dot product of his body facing with the flat direction to the
            // attacker drops below -0.3 only when the attacker is roughly behind him: 10 damage
            // from behind becomes 20, and from the front or sides it becomes 3.5.
            Vec3 toAttacker = source.m_7270_().m_82546_(m_20182_())
                    .m_82542_(1D, 0D, 1D).m_82541_();
            amount *= facing.m_82526_(toAttacker) < -0.3 ? 2.0f : 0.35f;
        }
        return super.m_6469_(source, amount);
    }

    @Override
    public void m_6123_(Player player) {
        // He staggers only on the server, only when the inherited touch lowered his health and he
        // survived, and not while already staggered, so repeated stomps cannot restart the 30-tick
        // stagger.
        boolean wasStaggered = phase == Phase.STAGGERED;
        float before = m_21223_();
        super.m_6123_(player);
        if (!m_9236_().f_46443_ && !wasStaggered
                && m_21223_() < before && m_6084_()) {
            enter(Phase.STAGGERED);
        }
    }

    @Override
    protected void m_6153_() {
        // On tick 38 of dying, server side only, sends one particle and plays the death sound.
        if (f_20919_ == 38 && m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123812_, m_20185_(), m_20186_() + 1.5,
                    m_20189_(), 1, 0, 0, 0, 0);
            sound(ModSounds.KING_BOB_OMB_DEATH.get());
        }
        super.m_6153_();
    }

    @Override
    @Nullable
    public String textureVariant() {
        // Uses the cracked texture once health is at or below half of max; null keeps the default
        // texture.
        return m_21223_() <= m_21233_() / 2.0f ? "king_bob_omb_cracked" : null;
    }

    @Override
    protected net.minecraft.sounds.SoundEvent m_7975_(DamageSource source) {
        return ModSounds.KING_BOB_OMB_ATTACK.get();
    }

    @Override
    protected net.minecraft.sounds.SoundEvent m_5592_() {
        return ModSounds.KING_BOB_OMB_DEATH.get();
    }
}
