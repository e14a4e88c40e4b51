/*
 * Runs an arena boss as a tick-driven state machine. Each server AI tick refreshes the boss bar,
 * picks a target that must stay near a remembered home position, and hands off to one handler for
 * the current phase. Attack handlers act at fixed phaseTicks offsets, then call finishAttack,
 * which forces a TIRED rest after every third attack. Outside callers move him through SWUNG and
 * THROWN with canBeGrabbedBy, startSwing, swingTo, launch and endSwing; flyThrown then applies
 * mine or landing damage. Death either notifies the spawner or ends rematch music, and home,
 * enrage and rematch flags survive saving.
 */
package com.alderen.entity;

import com.alderen.ModEntities;
import com.alderen.ModSounds;
import com.alderen.block.BowserMineBlock;
import com.alderen.dungeon.EnemySpawnerBlockEntity;
import com.alderen.net.PSNetwork;

import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Bowser — the arena boss.
 *
 * <p>Phases:
 * <ul>
 *   <li>CHASE — walks at the target (or back to his post if there is none).</li>
 *   <li>PUNCH — point-blank heavy hit.</li>
 *   <li>FIREBALLS — 3 (5 enraged) fireballs at the target.</li>
 *   <li>JUMP_SLAM — leaps at the target, landing with a shockwave ring.</li>
 *   <li>FIRE_RAIN — marks columns around the target, then drops fireballs on them (enraged only).</li>
 *   <li>TAIL_SPIN — spins, hitting everything close by (enraged only).</li>
 *   <li>TIRED — stunned and vulnerable; can be grabbed from behind.</li>
 *   <li>SWUNG / THROWN — held and thrown by a player.</li>
 * </ul>
 *
 * After three attacks he needs a breather; once at or below half health
 * he enrages (faster, more fireballs, tail spin, fire rain).
 */
public class BowserEntity extends MarioEnemy {

    /** Damage he takes from flying into an armed mine. */
    public static final float MINE_DAMAGE = 80.0F;

    /** Attack-cycle states. */
    private enum Phase { CHASE, PUNCH, FIREBALLS, JUMP_SLAM, FIRE_RAIN, TAIL_SPIN, TIRED, SWUNG, THROWN }
    /**
     * Synced flag that is rewritten every AI tick to say whether a valid target exists. Because it
     * still holds last tick's value when the laugh check reads it, that check can tell the tick he
     * wakes up.
     */
    private static final EntityDataAccessor<Boolean> ACTIVE =
            SynchedEntityData.m_135353_(BowserEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Fixed modifier id, so enrage can look up an existing speed modifier and never add a second
     * one.
     */
    private static final UUID ENRAGE_SPEED =
            UUID.fromString("9b1c2f0e-6a44-4a9c-8f5e-3c2d1b0a9e77");
    private static final double ARENA_RADIUS = 18.0D;

    /**
     * Health fraction is pushed into this bar every AI tick, and its visibility follows whether he
     * is fighting.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(
            Component.m_237115_("entity.alderen.bowser"),
            BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.NOTCHED_10);

    /**
     * Current state. Only enter changes it, and enter also zeroes phaseTicks and leapLanded.
     */
    private Phase phase = Phase.CHASE;
    /**
     * Ticks since the last enter (swingTo also resets it). The AI step increments it before
     * dispatching, so a handler first sees 1 on the tick after a phase starts.
     */
    private int phaseTicks;
    /**
     * Counts down once per tick and stops at zero. Chase starts melee once it is at or below 20
     * and a ranged attack only when it reaches 0.
     */
    private int attackCooldown = 60;
    /**
     * Raised by finishAttack and cleared on entering TIRED.
     */
    private int attacksSinceRest;
    private int laughCooldown;
    private boolean enraged;
    private boolean leapLanded;
    /**
     * Arena anchor. It is set to his spot on the first AI tick if nothing else set it, and it is
     * also restored from the save tag or set by summonRematch.
     */
    @Nullable
    private BlockPos home;
    /** Summoned at the altar rather than from a dungeon spawner. */
    private boolean rematch;
    /** Drop columns for FIRE_RAIN: one on the target, the rest scattered around it. */
    private Vec3[] rainTargets = new Vec3[0];
    /** Who threw Bowser while he's THROWN. */
    @Nullable
    private java.util.UUID thrower;
    /** Throw force of the launch that started THROWN (scales landing damage). */
    private float throwStrength;

    public BowserEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level,
                "animation.BowserClone.idle",
                "animation.BowserClone.walk",
                "animation.BowserClone.death");
        this.f_21364_ = 200; // experience dropped
        // Runs after the base constructor has stored the three animation names.
        m_21530_();
    }

    /**
     * Health 300 means enrage triggers at 150 or less. The speed of 0.22 is the base that the
     * enrage modifier scales.
     */
    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 300.0D)  // 150 hearts
                .m_22268_(Attributes.f_22279_, 0.22D)   // slow — respect the big guy
                .m_22268_(Attributes.f_22281_, 9.0D)    // punch damage
                .m_22268_(Attributes.f_22284_, 8.0D)
                .m_22268_(Attributes.f_22277_, 32.0D)   // sees across the arena
                .m_22268_(Attributes.f_22278_, 1.0D)    // knockback immune
                .m_22268_(Attributes.f_22282_, 1.2D);   // heavy punches knock back
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Registers ACTIVE with a default of false. It must come after the parent's entries are
        // defined.
        this.f_19804_.m_135372_(ACTIVE, false);
    }

    public boolean isActive() {
        return this.f_19804_.m_135370_(ACTIVE);
    }

    @Override
    protected void m_8099_() {
        // The float goal at priority 0 plus player targeting is the whole goal list. Movement and
        // attacks come from the phase handlers.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // phases are driven from the server AI step — no attack goals
        addPlayerTargeting();
    }

    @Override
    protected Stomp stompReaction() {
        // A stomp counts as a damaging hit on him rather than any other reaction; its amount comes
        // from stompDamage below.
        return Stomp.DAMAGE;
    }

    @Override
    protected float stompDamage() {
        return 5.0F;
    }

    @Override
    protected Map<String, String> actions() {
        // Keys here are the names passed to playAction by enter and startSwing; each maps to its
        // animation.
        return Map.of(
                "punch", "animation.BowserClone.punch",
                "fireball", "animation.BowserClone.fireball",
                "firerain", "animation.BowserClone.firerain",
                "jump", "animation.BowserClone.jump",
                "tail", "animation.BowserClone.tail_swing",
                "stun", "animation.BowserClone.stun");
    }

    @Override
    protected void m_8024_() {
        // Server-side AI step, called once per tick after the parent's step.
        super.m_8024_();
        if (this.home == null) {
            this.home = m_20183_();
        }
        // Example: 240 of 300 health shows the bar at 0.8.
        this.bossEvent.m_142711_(m_21223_() / m_21233_());
        LivingEntity target = validTarget();

        // Laugh on waking up, then periodically while fighting.
        if (target != null && (!isActive() || --this.laughCooldown <= 0)) {
            laugh();
        }
        // Synced flag: awake while he has a target.
        f_19804_.m_135381_(ACTIVE, target != null);
        // Pets never show the bar.
        this.bossEvent.m_8321_(target != null && !isPet());
        // Rematch battles re-send their music to nearby players every two seconds.
        if (this.rematch && !isPet() && target != null && this.f_19797_ % 40 == 0
                && m_9236_() instanceof ServerLevel server) {
            sendMusic(server, false);
        }

        // The enraged flag keeps this from repeating. It is loaded from the tag, so a reloaded
        // enraged boss does not laugh again; an unenraged one at half health enrages on its first
        // tick.
        if (!this.enraged && m_21223_() <= m_21233_() / 2.0F) {
            enrage();
            laugh();
        }
        if (this.attackCooldown > 0) {
            this.attackCooldown--;
        }
        this.phaseTicks++;

        switch (this.phase) {
            case CHASE -> chase(target);
            case PUNCH -> punch(target);
            case FIREBALLS -> fireballs(target);
            case JUMP_SLAM -> jumpSlam(target);
            case FIRE_RAIN -> fireRain(target);
            case TAIL_SPIN -> tailSpin();
            // Tired lasts 60 ticks, then chasing resumes.
            case TIRED -> {
                // Frozen; vulnerability comes from the 1.5x modifier below.
                m_21573_().m_26573_();
                if (this.phaseTicks >= 60) {
                    enter(Phase.CHASE);
                }
            }
            case SWUNG -> {
                // Held in a swing; released after a timeout.
                m_21573_().m_26573_();
                // swingTo zeroes phaseTicks each time it runs, so this release only happens after
                // 240 ticks with no swing updates.
                if (this.phaseTicks > 240) {
                    endSwing();
                }
            }
            case THROWN -> flyThrown();
        }
    }

    /**
     * Grabbing needs a live, non-pet boss in TIRED with the player close behind him.
     */
    public boolean canBeGrabbedBy(Player player) {
        if (isPet() || !m_6084_() || this.phase != Phase.TIRED) {
            return false;
        }
        // Offset to the player with height dropped, so only horizontal distance and direction
        // count.
        Vec3 toPlayer = player.m_20182_().m_82546_(m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
        // 20.25 is 4.5 squared, giving a 4.5-block reach. A near-zero offset means the player
        // stands straight above or inside him, where no direction exists.
        if (toPlayer.m_82556_() > 20.25D || toPlayer.m_82556_() < 0.0001D) {
            return false;
        }
        Vec3 facing = Vec3.m_82498_(0.0F, this.f_20883_);
        // Body-yaw facing dotted with the unit direction to the player; below -0.35 means more
        // than about 110 degrees off his front, i.e. behind him.
        return facing.m_82526_(toPlayer.m_82541_()) < -0.35D;
    }

    /** Tire him out on command. */
    public void exhaust() {
        enter(Phase.TIRED);
    }

    public boolean isTired() {
        return this.phase == Phase.TIRED;
    }

    public boolean isSwung() {
        return this.phase == Phase.SWUNG;
    }

    public boolean isThrown() {
        return this.phase == Phase.THROWN;
    }

    /** Hold him in a swing: frozen and without gravity. */
    public void startSwing() {
        enter(Phase.SWUNG);
        m_20242_(true);
        playAction("stun");
    }

    /** Move him along the swing, facing the given yaw. */
    public void swingTo(Vec3 pos, float yaw) {
        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        m_20256_(Vec3.f_82478_);
        m_146922_(yaw);
        this.f_20883_ = yaw;
        this.f_20885_ = yaw;
        m_183634_();
        this.phaseTicks = 0;
    }

    /** Released from a swing or throw — back to ground AI. */
    public void endSwing() {
        m_20242_(false);
        if (this.phase == Phase.SWUNG || this.phase == Phase.THROWN) {
            enter(Phase.CHASE);
        }
    }

    /** Throw him with the given velocity. */
    public void launch(Vec3 velocity, float strength, Player by) {
        m_20242_(false);
        enter(Phase.THROWN);
        this.thrower = by.m_20148_();
        this.throwStrength = strength;
        m_20256_(velocity);
        this.f_19864_ = true;
    }

    /** Flight after a throw: an armed mine nearby blows up on him, otherwise landing hurts him. */
    private void flyThrown() {
        m_21573_().m_26573_();
        m_183634_();
        if (!(m_9236_() instanceof ServerLevel server)) {
            return;
        }
        Player by = this.thrower == null ? null : server.m_46003_(this.thrower);
        // Flying into an armed mine sets it off and hurts him badly.
        BlockPos mine = BowserMineBlock.armedNear(server, m_20191_().m_82400_(0.6));
        if (mine != null) {
            BowserMineBlock.detonate(server, mine);
            this.f_19802_ = 0; // skip the hurt cooldown
            // Damage is credited to the thrower if they are online, otherwise it has no attacker.
            // Being THROWN, not TIRED, the 80 is not multiplied by the hurt override.
            m_6469_(by != null ? m_269291_().m_269036_(this, by) : m_269291_().m_269036_(null, null),
                    MINE_DAMAGE);
            sound(ModSounds.BOWSER_TIRED.get());
            // Bounces back at 30 percent of his speed with a 0.5 upward kick.
            m_20256_(m_20184_().m_82490_(-0.3).m_82520_(0.0, 0.5, 0.0));
            this.f_19864_ = true;
            enter(Phase.CHASE);
            this.attackCooldown = 50; // pause his brain for a beat
            return;
        }
        // Lands when at least 4 ticks have passed and he touches ground or the second flag, or
        // after 100 ticks regardless. The grouping makes the 100-tick limit stand alone.
        if (this.phaseTicks > 3 && (m_20096_() || this.f_19862_) || this.phaseTicks > 100) {
            if (by != null) {
                this.f_19802_ = 0; // skip the hurt cooldown
                // Example: strength 0.5 gives 3 + 3.5 = 6.5 damage. With no thrower online he
                // takes nothing but still lands.
                m_6469_(m_269291_().m_269075_(by), 3.0F + 7.0F * this.throwStrength);
            }
            server.m_8767_(ParticleTypes.f_123796_, m_20185_(), m_20186_() + 0.2,
                    m_20189_(), 30, 1.2, 0.1, 1.2, 0.05);
            enter(Phase.CHASE);
            this.attackCooldown = 40;
        }
    }

    // --- AI ---

    @Nullable
    private LivingEntity validTarget() {
        // Returns null for no target, a dead one, or creative and spectator players, which makes
        // chase head home.
        LivingEntity target = m_5448_();
        if (target == null || !target.m_6084_() || this.home == null) {
            return null;
        }
        if (target instanceof Player p && (p.m_7500_() || p.m_5833_())) {
            return null;
        }
        // Pets fight anywhere.
        if (isPet()) {
            return target;
        }
        // Others only fight targets within about 22 blocks of home.
        return target.m_20238_(Vec3.m_82512_(this.home)) <= 486.0D ? target : null;
    }

    private void enter(Phase next) {
        this.phase = next;
        this.phaseTicks = 0;
        // Clearing leapLanded here is what lets each new JUMP_SLAM land once.
        this.leapLanded = false;
        switch (next) {
            case PUNCH -> playAction("punch");
            case FIREBALLS -> {
                playAction("fireball");
                sound(ModSounds.BOWSER_FIREBALL_CHARGE.get());
            }
            case JUMP_SLAM -> playAction("jump");
            case FIRE_RAIN -> {
                playAction("firerain");
                sound(ModSounds.BOWSER_FIRE_RAIN.get());
            }
            case TAIL_SPIN -> {
                playAction("tail");
                sound(ModSounds.BOWSER_TAIL_SPIN.get());
            }
            case TIRED -> {
                playAction("stun");
                sound(ModSounds.BOWSER_TIRED.get());
                // A rest entered through exhaust also clears the counter.
                this.attacksSinceRest = 0;
            }
            case CHASE, SWUNG, THROWN -> {
            }
        }
    }

    /**
     * Example: the third finished attack makes attacksSinceRest 3 and sends him to TIRED; attacks
     * one and two return to CHASE. Enraged, the next attack comes 25 ticks sooner.
     */
    private void finishAttack() {
        this.attacksSinceRest++;
        // Enraged, he recovers faster between attacks.
        this.attackCooldown = this.enraged ? 35 : 60;
        enter(this.attacksSinceRest >= 3 ? Phase.TIRED : Phase.CHASE);
    }

    private void chase(@Nullable LivingEntity target) {
        if (target == null) {
            // No target: walk back to his post, unless he's a pet.
            if (!isPet() && this.home != null && m_20238_(Vec3.m_82512_(this.home)) > 9.0D) {
                m_21573_().m_26519_(this.home.m_123341_() + 0.5, this.home.m_123342_(),
                        this.home.m_123343_() + 0.5, 1.0D);
            }
            return;
        }
        m_21563_().m_24960_(target, 30.0F, 30.0F);
        double dist = m_20270_(target);
        // Under 4 blocks he stops. Melee starts once the cooldown is 20 or less, and when enraged
        // 1 in 3 melee picks are a tail spin.
        if (dist < 4.0D) {
            m_21573_().m_26573_();
            if (this.attackCooldown <= 20) {
                enter(this.enraged && this.f_19796_.m_188503_(3) == 0 ? Phase.TAIL_SPIN : Phase.PUNCH);
                return;
            }
        } else {
            m_21573_().m_5624_(target, 1.0D);
        }
        // Reached only at 4 blocks or more, or when close but still cooling down. Rolls 0 to 1
        // normally and 0 to 2 enraged, so FIRE_RAIN is enraged-only. Roll 0 between 4 and 5 blocks
        // still gives a jump slam.
        if (this.attackCooldown == 0) {
            int roll = this.f_19796_.m_188503_(this.enraged ? 3 : 2);
            enter(switch (roll) {
                case 0 -> dist > 5.0D ? Phase.FIREBALLS : Phase.JUMP_SLAM;
                case 1 -> Phase.JUMP_SLAM;
                default -> Phase.FIRE_RAIN;
            });
        }
    }

    private void punch(@Nullable LivingEntity target) {
        m_21573_().m_26573_();
        // The hit lands on tick 8 only. Its 4.5 reach is slightly beyond the 4-block trigger, so a
        // target stepping back a little is still hit.
        if (this.phaseTicks == 8) {
            sound(ModSounds.BOWSER_PUNCH.get());
            if (target != null && m_20270_(target) < 4.5D) {
                // Calls the parent attack directly, since this class's own override refuses all
                // hits.
                super.m_7327_(target);
            }
        }
        if (this.phaseTicks >= 18) {
            finishAttack();
        }
    }

    private void fireballs(@Nullable LivingEntity target) {
        m_21573_().m_26573_();
        if (target != null) {
            m_21563_().m_24960_(target, 30.0F, 30.0F);
        }
        int shots = this.enraged ? 5 : 3;
        // Shots fall on ticks 14, 21, 28, and for an enraged boss also 35 and 42. The shot index
        // (ticks - 14) / 7 caps the count.
        if (target != null && this.phaseTicks >= 14 && (this.phaseTicks - 14) % 7 == 0
                && (this.phaseTicks - 14) / 7 < shots) {
            Vec3 look = Vec3.m_82498_(0.0F, m_6080_());
            // Fireballs leave 1.8 blocks ahead along his head yaw and 3 blocks up, aimed at the
            // target's mid-height.
            Vec3 mouth = m_20182_().m_82549_(look.m_82490_(1.8)).m_82520_(0.0D, 3.0D, 0.0D);
            Vec3 aim = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D).m_82546_(mouth);
            // One random offset in [-1.5, 1.5) is added to x and taken from z, skewing the aim
            // diagonally.
            double spread = (this.f_19796_.m_188500_() - 0.5) * 3.0D;
            BowserFireballEntity shot = new BowserFireballEntity(m_9236_(), this,
                    aim.f_82479_ + spread, aim.f_82480_, aim.f_82481_ - spread);
            shot.m_6034_(mouth.f_82479_, mouth.f_82480_, mouth.f_82481_);
            m_9236_().m_7967_(shot);
            sound(ModSounds.BOWSER_FIRE.get());
        }
        // Ends on tick 45 normally, or 59 enraged, which leaves 10 ticks after the last shot.
        if (this.phaseTicks >= 14 + shots * 7 + 10) {
            finishAttack();
        }
    }

    private void jumpSlam(@Nullable LivingEntity target) {
        // The leap is launched only on tick 6, toward where the target is then. With no target he
        // jumps on the spot.
        if (this.phaseTicks == 6) {
            Vec3 dest = target != null ? target.m_20182_() : m_20182_();
            // Unless he's a pet, he lands no more than 15 blocks from home.
            if (this.home != null && !isPet()) {
                Vec3 center = Vec3.m_82539_(this.home);
                Vec3 fromCenter = dest.m_82546_(center);
                // Example: a target 20 blocks out from home is pulled in to 15 along the same
                // line.
                if (fromCenter.m_165924_() > 15.0D) {
                    dest = center.m_82549_(fromCenter.m_82541_().m_82490_(15.0D));
                }
            }
            // Horizontal speed is 0.075 per block of distance, capped at 0.9. For example, 8
            // blocks gives 0.6, while 20 blocks would give 1.5 and is capped. The upward speed is
            // always 1.0.
            Vec3 jump = new Vec3(dest.f_82479_ - m_20185_(), 0.0D, dest.f_82481_ - m_20189_())
                    .m_82490_(0.075D);
            if (jump.m_82553_() > 0.9D) {
                jump = jump.m_82541_().m_82490_(0.9D);
            }
            m_20334_(jump.f_82479_, 1.0D, jump.f_82481_);
            this.f_19812_ = true;
            sound(ModSounds.BOWSER_JUMP.get());
        }
        // Ground contact after tick 12 counts as landing, which skips the takeoff ticks.
        // leapLanded makes the shockwave fire once.
        if (this.phaseTicks > 12 && m_20096_() && !this.leapLanded) {
            this.leapLanded = true;
            shockwave();
        }
        if (this.leapLanded && this.phaseTicks > 22) {
            finishAttack();
        }
        // After 120 ticks airborne the attack ends without a shockwave.
        if (this.phaseTicks > 120) {
            finishAttack(); // never landed
        }
    }

    private void shockwave() {
        sound(ModSounds.BOWSER_STOMP.get());
        // The ring of particles sits at 60 percent of the damage radius, i.e. 4.2 or 5.4 blocks.
        double radius = this.enraged ? 9.0D : 7.0D;
        if (m_9236_() instanceof ServerLevel server) {
            for (int i = 0; i < 48; i++) {
                double a = i * Math.PI * 2.0D / 48.0D;
                server.m_8767_(ParticleTypes.f_123796_, m_20185_() + Math.cos(a) * radius * 0.6,
                        m_20186_() + 0.1, m_20189_() + Math.sin(a) * radius * 0.6, 2, 0.4, 0.05, 0.4, 0.02);
            }
            server.m_8767_(ParticleTypes.f_123813_, m_20185_(), m_20186_() + 0.2, m_20189_(), 3, 1.0, 0.1, 1.0, 0.0);
        }
        AABB area = m_20191_().m_82377_(radius, 1.0, radius);
        // Other MarioEnemy mobs are spared. Victims must be on the ground, so jumping dodges it.
        // The box is tall only 1 block past his own, and a distance check trims it to a circle.
        for (LivingEntity victim : m_9236_().m_6443_(LivingEntity.class, area,
                e -> e != this && !(e instanceof MarioEnemy))) {
            if (victim.m_20096_() && victim.m_20270_(this) <= radius) {
                // The knock-up is only applied when the hurt call reports that damage went
                // through.
                if (victim.m_6469_(m_269291_().m_269333_(this), 8.0F)) {
                    victim.m_20256_(victim.m_20184_().m_82520_(0.0D, 0.6D, 0.0D));
                    victim.f_19864_ = true;
                }
            }
        }
    }

    private void fireRain(@Nullable LivingEntity target) {
        m_21573_().m_26573_();
        // Columns are picked once, on tick 10: the first under the target, six others each within
        // 6 blocks on x and z. All sit at the target's y.
        if (this.phaseTicks == 10 && target != null) {
            // Targeted columns: one on the player, the rest scattered.
            this.rainTargets = new Vec3[7];
            for (int i = 0; i < this.rainTargets.length; i++) {
                double dx = i == 0 ? 0.0D : (this.f_19796_.m_188500_() - 0.5D) * 12.0D;
                double dz = i == 0 ? 0.0D : (this.f_19796_.m_188500_() - 0.5D) * 12.0D;
                this.rainTargets[i] = new Vec3(target.m_20185_() + dx, target.m_20186_(),
                        target.m_20189_() + dz);
            }
        }
        // Markers show for ticks 10 to 33, a 24-tick warning before anything drops.
        if (this.phaseTicks >= 10 && this.phaseTicks < 34 && m_9236_() instanceof ServerLevel server) {
            for (Vec3 p : this.rainTargets) {
                server.m_8767_(ParticleTypes.f_123744_, p.f_82479_, p.f_82480_ + 0.1, p.f_82481_, 2, 0.3, 0.0, 0.3, 0.0);
            }
        }
        if (this.phaseTicks == 34) {
            for (Vec3 p : this.rainTargets) {
                // Fall from just under the ceiling for a long descent.
                double top = Math.min(p.f_82480_ + 10.0D, ceilingAbove(p) - 1.0D);
                // Aimed straight down.
                BowserFireballEntity drop = new BowserFireballEntity(m_9236_(), this, 0.0D, -1.0D, 0.0D);
                drop.m_6034_(p.f_82479_, top, p.f_82481_);
                m_9236_().m_7967_(drop);
            }
        }
        if (this.phaseTicks >= 60) {
            finishAttack();
        }
    }

    /** Y of the first solid block above a column (capped if roofless). */
    private double ceilingAbove(Vec3 p) {
        BlockPos.MutableBlockPos pos = BlockPos.m_274446_(p).m_122032_();
        for (int i = 0; i < 12; i++) {
            pos.m_122184_(0, 1, 0);
            if (!m_9236_().m_8055_(pos).m_60812_(m_9236_(), pos).m_83281_()) {
                return pos.m_123342_();
            }
        }
        return p.f_82480_ + 12.0D;
    }

    private void tailSpin() {
        m_21573_().m_26573_();
        // Hits land on ticks 6, 11 and 16, three sweeps, over 3 blocks around him horizontally and
        // half a block vertically.
        if (this.phaseTicks >= 6 && this.phaseTicks <= 16 && this.phaseTicks % 5 == 1) {
            for (LivingEntity victim : m_9236_().m_6443_(LivingEntity.class,
                    m_20191_().m_82377_(3.0D, 0.5D, 3.0D), e -> e != this && !(e instanceof MarioEnemy))) {
                if (victim.m_6469_(m_269291_().m_269333_(this), 7.0F)) {
                    // The push is horizontal, away from his position at 1.3 strength, with a fixed
                    // 0.4 lift. A victim only gets it when the damage goes through.
                    Vec3 push = victim.m_20182_().m_82546_(m_20182_()).m_82541_();
                    victim.m_20334_(push.f_82479_ * 1.3, 0.4, push.f_82481_ * 1.3);
                    victim.f_19864_ = true;
                }
            }
        }
        if (this.phaseTicks >= 22) {
            finishAttack();
        }
    }

    private void enrage() {
        this.enraged = true;
        AttributeInstance speed = m_21051_(Attributes.f_22279_);
        // Base-multiply adds 30 percent of base: 0.22 becomes 0.286. The id lookup prevents
        // stacking.
        if (speed != null && speed.m_22111_(ENRAGE_SPEED) == null) {
            speed.m_22125_(new AttributeModifier(ENRAGE_SPEED, "bowser enraged", 0.30D,
                    AttributeModifier.Operation.MULTIPLY_BASE));
        }
        sound(ModSounds.BOWSER_FIRE.get());
        if (m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123744_, m_20185_(), m_20186_() + 2.0, m_20189_(), 60, 1.2, 1.5, 1.2, 0.05);
        }
    }

    private void sound(SoundEvent sound) {
        // The null player argument sends the sound to everyone nearby, at volume 2.
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, SoundSource.HOSTILE, 2.0F, 1.0F);
    }

    private void laugh() {
        sound(ModSounds.BOWSER_LAUGH.get());
        // The next periodic laugh comes 300 to 599 ticks later.
        this.laughCooldown = 300 + this.f_19796_.m_188503_(300);
    }

    // Melee is driven by the punch phase above; suppress any other auto-hit.
    @Override
    public boolean m_7327_(Entity target) {
        // Refuses every hit. punch reaches the parent implementation through super instead.
        return false;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Tired = vulnerable.
        return super.m_6469_(source, this.phase == Phase.TIRED ? amount * 1.5F : amount);
    }

    @Override
    public void m_6667_(DamageSource source) {
        // Base death handling runs first, so pets still die normally and only skip the extra steps
        // below.
        super.m_6667_(source);
        // Pets leave no trace; a real kill notifies the spawner or ends the rematch music.
        if (isPet()) {
            return;
        }
        if (m_9236_() instanceof ServerLevel server) {
            if (this.rematch) {
                // A rematch sends the cleared music signal and never notifies a spawner; a regular
                // boss does the reverse.
                sendMusic(server, true);
            } else {
                EnemySpawnerBlockEntity.notifyBossDefeated(server, this);
            }
            String message = this.rematch ? "message.alderen.bowser_rematch_defeated"
                    : "message.alderen.bowser_defeated";
            // Every player within 64 blocks gets the defeat message; the squared distances are
            // compared directly.
            for (ServerPlayer player : server.m_8795_(p -> p.m_20280_(this) < 64.0 * 64.0)) {
                player.m_5661_(Component.m_237115_(message), false);
            }
        }
    }

    /** Start or stop the boss music for nearby players. */
    private void sendMusic(ServerLevel server, boolean cleared) {
        // Reaches players within 40 blocks. The AI step calls this every 40 ticks while a rematch
        // is in progress.
        for (ServerPlayer player : server.m_8795_(p -> p.m_20280_(this) < 40.0 * 40.0)) {
            PSNetwork.sendBossMusic(player, cleared);
        }
    }

    /** Summon a rematch Bowser at the fire altar. Returns false if a living one is already nearby. */
    public static boolean summonRematch(ServerLevel level, BlockPos altar) {
        // Any living Bowser within 48 blocks of the altar blocks a new summon.
        AABB around = new AABB(altar).m_82400_(48.0);
        if (!level.m_6443_(BowserEntity.class, around, LivingEntity::m_6084_).isEmpty()) {
            return false; // a rematch is already under way
        }
        BowserEntity bowser = ModEntities.BOWSER.get().m_20615_(level);
        if (bowser == null) {
            return false;
        }
        // He stands centred on the block above the altar, and that block becomes home, so the
        // home-distance limits centre on the altar.
        BlockPos at = altar.m_7494_();
        bowser.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5,
                level.f_46441_.m_188501_() * 360.0F, 0.0F);
        bowser.rematch = true;
        bowser.home = at;
        level.m_7967_(bowser);
        level.m_8767_(ParticleTypes.f_123755_, bowser.m_20185_(), bowser.m_20186_() + 1.5,
                bowser.m_20189_(), 60, 1.2, 1.5, 1.2, 0.02);
        level.m_8767_(ParticleTypes.f_123744_, bowser.m_20185_(), bowser.m_20186_() + 0.2,
                bowser.m_20189_(), 80, 2.0, 0.2, 2.0, 0.05);
        bowser.laugh();
        return true;
    }

    @Override
    protected void m_6153_() {
        // Removed after a short death animation, with the death poof.
        if (++this.f_20919_ >= 40 && !m_9236_().f_46443_ && !m_213877_()) {
            m_9236_().m_7605_(this, (byte) 60);
            m_142687_(RemovalReason.KILLED);
        }
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        this.bossEvent.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        this.bossEvent.m_6539_(player);
    }

    @Override
    public boolean m_6785_(double distanceSq) {
        // Never despawns for distance, at any range.
        return false;
    }

    // --- NBT ---

    @Override
    public void m_7380_(CompoundTag tag) {
        // Phase, cooldowns and counters are not written, so a reloaded boss starts in CHASE with a
        // 60-tick cooldown.
        super.m_7380_(tag);
        if (this.home != null) {
            // Home is stored packed into one long.
            tag.m_128356_("Home", this.home.m_121878_());
        }
        tag.m_128379_("Enraged", this.enraged);
        tag.m_128379_("Rematch", this.rematch);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Home")) {
            this.home = BlockPos.m_122022_(tag.m_128454_("Home"));
        }
        // Absent keys read as false, so older tags load as an unenraged, non-rematch boss.
        this.enraged = tag.m_128471_("Enraged");
        this.rematch = tag.m_128471_("Rematch");
        // A custom name replaces the boss bar's title.
        if (m_8077_()) {
            this.bossEvent.m_6456_(m_5446_());
        }
    }
}
