package com.alderen.entity;

import com.alderen.net.PSNetwork;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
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
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Base for bosses. Each boss guards an arena around the spot it spawned
 * (home); straying too far or falling well below it teleports it
 * straight back. Bosses drive their own attack patterns off a synced
 * state value; subclasses implement {@link #bossTick}. The arena radius
 * comes from the entity's persistent data, defaulting to 20 blocks.
 */
public abstract class MarioBoss extends MarioEnemy {

    /**
     * Synced to clients so both sides can read the attack state through state(); starts at 0 in
     * m_8097_.
     */
    private static final EntityDataAccessor<Integer> STATE =
            SynchedEntityData.m_135353_(MarioBoss.class, EntityDataSerializers.f_135028_);

    /**
     * Fixed id lets the enrage modifier be found again, so a reloaded or re-enraged boss never
     * stacks a second copy.
     */
    private static final UUID ENRAGE_SPEED =
            UUID.fromString("5f0b7c1e-2d3a-4e6f-9a8b-1c2d3e4f5a6b");

    private final ServerBossEvent bossEvent;

    @Nullable
    protected BlockPos home;
    /** Ticks since the current attack phase started. */
    protected int phaseTicks;
    /** Counts down between attacks; attacks are the subclass's business. */
    protected int attackCooldown = 40;
    protected boolean enraged;

    protected MarioBoss(EntityType<? extends Monster> type, Level level,
            String idle, String walk, String death, BossEvent.BossBarColor barColor) {
        super(type, level, idle, walk, death);
        // The bar is named after the entity type; m_7378_ renames it when the boss has a custom
        // name.
        this.bossEvent = new ServerBossEvent(type.m_20676_(), barColor,
                BossEvent.BossBarOverlay.NOTCHED_10);
        // Boss kills give 100 experience instead of the enemy default of 5.
        this.f_21364_ = 100;
        // Bosses are marked persistent, so MarioEnemy's despawn rule never removes them.
        m_21530_();
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Registers STATE's default of 0; it must go through super first so parent data is defined
        // before this entry.
        this.f_19804_.m_135372_(STATE, 0);
    }

    public int state() {
        return this.f_19804_.m_135370_(STATE);
    }

    protected void setState(int state) {
        this.f_19804_.m_135381_(STATE, state);
    }

    /** Radius of the boss arena, from persistent data; 20 by default. */
    protected double arenaRadius() {
        int arena = getPersistentData().m_128451_("alderenArena");
        // A missing or non-positive stored value falls back to 20, so the radius is always
        // positive.
        return arena > 0 ? arena : 20;
    }

    /** Called once when the boss crosses into enrage (under half health). */
    protected void onEnrage() {}

    /** Per-tick boss logic, with the current arena-locked target. */
    protected abstract void bossTick(@Nullable LivingEntity target);

    @Override
    protected void m_8099_() {
        // Bosses get only floating and player targeting; movement and attacks come from bossTick.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        addPlayerTargeting();
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // Home is the position at the first server AI tick, unless m_7378_ has already restored it
        // from saved data.
        if (this.home == null) {
            this.home = m_20183_();
        }
        // The rescue runs before the target check, so a teleported boss measures range from home
        // in the same tick.
        rescueIfLost();
        // Bar progress is the health fraction, 0 to 1.
        this.bossEvent.m_142711_(m_21223_() / m_21233_());
        LivingEntity target = validTarget();
        // The bar shows only while fighting a target inside the arena; pets never show it.
        this.bossEvent.m_8321_(target != null && !isPet());

        // Periodically resend the boss music to nearby players while fighting.
        if (target != null && !isPet() && f_19797_ % 40 == 0
                && !getPersistentData().m_128441_("alderenSpawner")
                && m_9236_() instanceof ServerLevel server) {
            // Sends every 40 ticks, to players within 40 blocks. Bosses tagged with the spawner
            // key never send it.
            sendMusic(server, false);
        }

        // Enrage fires once, at half health or below. The flag is saved, so reloading does not
        // fire it again.
        if (!enraged && m_21223_() <= m_21233_() / 2f) {
            this.enraged = true;
            AttributeInstance speed = m_21051_(Attributes.f_22279_);
            if (speed != null && speed.m_22111_(ENRAGE_SPEED) == null) {
                // MULTIPLY_BASE 0.25 adds a quarter of the base speed, for example base 0.3 gives
                // 0.375.
                speed.m_22125_(new AttributeModifier(ENRAGE_SPEED,
                        "boss enraged", 0.25, AttributeModifier.Operation.MULTIPLY_BASE));
            }
            if (m_9236_() instanceof ServerLevel server) {
                server.m_8767_(ParticleTypes.f_123792_, m_20185_(),
                        m_20186_() + m_20206_(), m_20189_(), 8, 0.6, 0.3, 0.6, 0);
            }
            onEnrage();
        }
        if (this.attackCooldown > 0) {
            // Stops at zero; subclasses reset it when they attack.
            this.attackCooldown--;
        }
        this.phaseTicks++;
        // Runs last, after the cooldown and phase counters have advanced for this tick.
        bossTick(target);
    }

    /**
     * Teleports the boss back home when it falls well below its arena or
     * strays far from it, with a puff of particles so the teleport reads.
     */
    private void rescueIfLost() {
        // Checked only every 10 ticks, and never for pets, which have no arena.
        if (this.home == null || isPet() || f_19797_ % 10 != 0) {
            return;
        }
        // The leash is wider than the arena. With the default 20 it is 34 blocks, compared as a
        // squared distance.
        double r = arenaRadius() * 1.5 + 4;
        // More than 6 blocks below home counts as lost, for example after falling into a pit.
        boolean below = m_20186_() < home.m_123342_() - 6;
        if (below || m_20238_(Vec3.m_82539_(this.home)) >= r * r) {
            if (m_9236_() instanceof ServerLevel server) {
                server.m_8767_(ParticleTypes.f_123759_, m_20185_(),
                        m_20186_() + 0.5, m_20189_(), 12, 0.4, 0.4, 0.4, 0.02);
            }
            // Clears the path and momentum so the boss does not walk or slide straight back out
            // after the teleport.
            m_21573_().m_26573_();
            m_20256_(Vec3.f_82478_);
            m_6021_(home.m_123341_() + 0.5, home.m_123342_(), home.m_123343_() + 0.5);
            // Resets fall distance after the teleport.
            m_183634_();
        }
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        // Bosses take no fall damage.
        return false;
    }

    /** The current target, if it belongs to this arena. */
    @Nullable
    protected LivingEntity validTarget() {
        LivingEntity target = m_5448_();
        if (target == null || !target.m_6084_() || this.home == null) {
            return null;
        }
        // Creative and spectator players are never valid targets.
        if (target instanceof Player p && (p.m_7500_() || p.m_5833_())) {
            return null;
        }
        if (isPet()) {
            return target; // pets are not tied to the arena
        }
        // Leniency: targets may stand a little outside the arena.
        double r = arenaRadius() * 1.25;
        // Measured from the block's bottom center, with 1.25 times the radius: 25 blocks by
        // default.
        return target.m_20238_(Vec3.m_82512_(this.home)) <= r * r ? target : null;
    }

    /** Walk back to the arena center. */
    protected void walkHome() {
        // Within 3 blocks of home (squared distance 9) the boss does not path.
        if (!isPet() && this.home != null
                && m_20238_(Vec3.m_82539_(this.home)) > 9) {
            m_21573_().m_26519_(this.home.m_123341_() + 0.5, this.home.m_123342_(),
                    this.home.m_123343_() + 0.5, 1.0);
        }
    }

    protected void sound(SoundEvent sound) {
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                sound, SoundSource.HOSTILE, 2f, 1f);
    }

    /** Outward ring of damage + knockup around the boss, blocks spared. */
    protected void shockwave(double radius, float damage) {
        if (m_9236_() instanceof ServerLevel server) {
            // 40 particles spaced evenly around a ring at 0.6 of the radius, purely visual.
            for (int i = 0; i < 40; i++) {
                double angle = i * Math.PI * 2 / 40;
                server.m_8767_(ParticleTypes.f_123796_,
                        m_20185_() + Math.cos(angle) * radius * 0.6, m_20186_() + 0.1,
                        m_20189_() + Math.sin(angle) * radius * 0.6, 2, 0.4, 0.05, 0.4, 0.02);
            }
        }
        // The search box is 1 block tall past the boss's bounds; other MarioEnemy entities are
        // never hit.
        for (LivingEntity victim : m_9236_().m_6443_(LivingEntity.class,
                m_20191_().m_82377_(radius, 1.0, radius),
                e -> e != this && !(e instanceof MarioEnemy))) {
            // Only grounded victims within the true radius are affected, and knockup applies only
            // if the damage landed.
            if (victim.m_20096_() && victim.m_20270_(this) <= radius
                    && victim.m_6469_(m_269291_().m_269333_(this), damage)) {
                victim.m_20256_(victim.m_20184_().m_82520_(0, 0.5, 0));
                // Marks the velocity change so it is sent to the client.
                victim.f_19864_ = true;
            }
        }
    }

    /** Knockback hit on touching entities; returns whether anyone was hit. */
    protected boolean contactDamage(float damage, double push) {
        boolean hit = false;
        // Touching means within 0.3 blocks of the bounding box.
        for (LivingEntity victim : m_9236_().m_6443_(LivingEntity.class,
                m_20191_().m_82400_(0.3),
                e -> e != this && !(e instanceof MarioEnemy))) {
            // Only victims below the boss's mid-height are hit, so someone standing on top is
            // spared.
            if (victim.m_20186_() < m_20186_() + m_20206_() * 0.5
                    && victim.m_6469_(m_269291_().m_269333_(this), damage)) {
                Vec3 dir = victim.m_20182_().m_82546_(m_20182_())
                        .m_82542_(1, 0, 1).m_82541_();
                victim.m_20334_(dir.f_82479_ * push, 0.35, dir.f_82481_ * push);
                victim.f_19864_ = true;
                hit = true;
            }
        }
        return hit;
    }

    /**
     * Leap toward a destination, clamped inside the arena; horizontal
     * speed is capped at maxSpeed.
     */
    protected void leapTo(Vec3 dest, double up, double maxSpeed) {
        if (this.home != null && !isPet()) {
            Vec3 center = Vec3.m_82539_(this.home);
            Vec3 off = dest.m_82546_(center);
            // Destinations are pulled in to 3 blocks inside the arena edge: 17 blocks from home by
            // default.
            if (off.m_165924_() > arenaRadius() - 3) {
                dest = center.m_82549_(off.m_82541_().m_82490_(arenaRadius() - 3));
            }
        }
        Vec3 jump = new Vec3(dest.f_82479_ - m_20185_(), 0,
                dest.f_82481_ - m_20189_()).m_82490_(0.08);
        if (jump.m_82553_() > maxSpeed) {
            jump = jump.m_82541_().m_82490_(maxSpeed);
        }
        m_20334_(jump.f_82479_, up, jump.f_82481_);
        // Marks the velocity change so it is sent to the client.
        this.f_19812_ = true;
    }

    /**
     * Keep a wander/fly direction inside the arena: near the edge, a
     * direction pointing away from home is turned toward home.
     */
    protected Vec3 keepInArena(Vec3 dir) {
        if (this.home == null || isPet()) {
            return dir;
        }
        Vec3 toHome = Vec3.m_82539_(this.home).m_82546_(m_20182_()).m_82542_(1, 0, 1);
        // This only triggers near the edge and when dir points away from home (negative dot
        // product). Otherwise dir is returned unchanged.
        if (toHome.m_82553_() > arenaRadius() - 3 && dir.m_82526_(toHome) < 0) {
            return toHome.m_82541_();
        }
        return dir;
    }

    protected int nearby(Class<? extends Entity> type, double range) {
        return m_9236_().m_6443_(type, m_20191_().m_82400_(range), Entity::m_6084_).size();
    }

    private void sendMusic(ServerLevel server, boolean cleared) {
        // The squared-distance check sets a 40-block radius.
        for (ServerPlayer player : server.m_8795_(p -> p.m_20280_(this) < 40 * 40.0)) {
            PSNetwork.sendBossMusic(player, cleared);
        }
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        // The victory cue is only sent when the boss dies for real: not for pets or spawner-made
        // bosses.
        if (m_9236_() instanceof ServerLevel server && !isPet()
                && !getPersistentData().m_128441_("alderenSpawner")) {
            sendMusic(server, true);
        }
    }

    @Override
    protected void m_6153_() {
        // Remove the body after 40 ticks with the death poof.
        if (++this.f_20919_ >= 40 && !m_9236_().f_46443_ && !m_213877_()) {
            // Event 60 plays the vanilla death poof on clients; removal happens on the server
            // only, and only once.
            m_9236_().m_7605_(this, (byte) 60);
            m_142687_(Entity.RemovalReason.KILLED);
        }
    }

    @Override
    public boolean m_7327_(Entity target) {
        // Bosses deal damage through their own attacks instead.
        return false;
    }

    /** Boss melee for subclasses. */
    protected boolean melee(Entity target) {
        return super.m_7327_(target);
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        // The boss bar follows tracking; players who stop seeing the boss lose the bar.
        this.bossEvent.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        this.bossEvent.m_6539_(player);
    }

    @Override
    public boolean m_6785_(double distanceSq) {
        // Bosses never despawn by distance.
        return false;
    }

    public boolean isEnraged() {
        return enraged;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (this.home != null) {
            // Home is saved as a packed long. When it is absent, the next tick sets home to the
            // current position.
            tag.m_128356_("Home", this.home.m_121878_());
        }
        tag.m_128379_("Enraged", this.enraged);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Home")) {
            this.home = BlockPos.m_122022_(tag.m_128454_("Home"));
        }
        this.enraged = tag.m_128471_("Enraged");
        // Restores the custom name on the bar, because the constructor used the type name.
        if (m_8077_()) {
            this.bossEvent.m_6456_(m_5446_());
        }
    }
}
