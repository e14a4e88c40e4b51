/*
 * Runs the server side of picking up, carrying, throwing and Bowser swinging for a player wearing
 * the cap. A carried entity rides the player and carries an entity tag, so carried() finds it by
 * scanning passengers. A Bowser swing lives in SWINGS under the player's UUID instead, and its
 * spin builds up from the player's yaw changes each tick. release() launches whatever is held, and
 * most thrown entities enter THROWN, which tickThrown walks every level tick to score hits and
 * landings. MODE mirrors the last mode sent to clients, and the guard handlers drop holds on
 * dimension change and logout.
 */
package com.alderen.core;

import com.alderen.ModSounds;
import com.alderen.entity.BobOmbEntity;
import com.alderen.entity.BowserEntity;
import com.alderen.entity.KoopaShellEntity;
import com.alderen.entity.MarioEnemy;
import com.alderen.item.MarioCapItem;
import com.alderen.net.PSNetwork;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Carrying logic: pick small mobs up and throw them, or spin Bowser around and launch him.
 * Thrown entities are tracked here so that hits and landings can be detected each tick.
 */
public final class Grab {
    /** Entity types that can be picked up and carried. */
    public static final TagKey<EntityType<?>> GRABBABLE =
            TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("alderen", "grabbable"));

    /**
     * Reach for a carry target; canCarry compares squared distance against REACH * REACH (12.25)
     * to avoid a square root.
     */
    public static final double REACH = 3.5D;
    /**
     * Largest hitbox width a carry target may have; its height may reach 1.5 times this, i.e.
     * 1.95.
     */
    public static final float MAX_SIZE = 1.3F;
    /** Damage a tossed mob deals to whatever it hits mid-flight. */
    public static final float HIT_DAMAGE = 6.0F;
    /**
     * Damage the tossed entity itself takes on impact, applied only when it counted as an Enemy at
     * throw time.
     */
    public static final float THROWN_DAMAGE = 20.0F;
    /**
     * Flight lifetime: tickThrown forgets an entry once its age passes 60, without any impact
     * effects.
     */
    public static final int THROWN_TICKS = 60;
    /**
     * Distance ahead of the player at which tickSwing holds Bowser's centre.
     */
    public static final double BOWSER_RADIUS = 3.4D;
    /**
     * Accumulated turning in degrees (three full turns) counted as a complete spin; both the
     * launch strength and the progress bar divide spun by it.
     */
    public static final float FULL_SPIN = 1080.0F;
    /**
     * Swing length in ticks after which tickSwing releases on its own at power 1.
     */
    public static final int SWING_TICKS = 200;

    /**
     * Grab modes sent to clients; NONE is never stored in MODE, it only removes the entry.
     */
    public static final int NONE = 0;
    public static final int CARRY = 1;
    public static final int SWING = 2;

    /**
     * Entities in flight, keyed by entity identity and shared across all levels; a new grab of the
     * same entity also removes its entry.
     */
    private static final Map<Entity, Thrown> THROWN = new HashMap<>();
    /** Last grab mode broadcast per player, to (re)seed observers and detect changes. */
    private static final Map<UUID, Integer> MODE = new HashMap<>();
    /**
     * Active swings keyed by player UUID, so a player has at most one; grabBowser also refuses a
     * Bowser that another entry already holds.
     */
    private static final Map<UUID, Swing> SWINGS = new HashMap<>();

    /**
     * Tag marking a passenger as carried; grab adds it before riding starts, and release and drop
     * remove it before dismounting.
     */
    private static final String HELD_TAG = "alderenHeld";

    private Grab() {}

    /**
     * Flight record: the thrower for damage credit, whether the entity was an Enemy when thrown,
     * and ticks since the throw.
     */
    private static final class Thrown {
        final Player thrower;
        final boolean enemy;
        int age;

        Thrown(Player thrower, boolean enemy) {
            this.thrower = thrower;
            this.enemy = enemy;
        }
    }

    /**
     * Swing state: lastYaw is the previous tick's yaw, spun the summed absolute yaw change in
     * degrees, ticks the swing's length so far.
     */
    private static final class Swing {
        final BowserEntity bowser;
        float lastYaw;
        float spun;
        int ticks;

        Swing(BowserEntity bowser, float yaw) {
            this.bowser = bowser;
            this.lastYaw = yaw;
        }
    }

    // -- queries -------------------------------------------------------------

    /** The entity this player carries, or null. */
    @Nullable
    public static Entity carried(Player player) {
        // Reads the live passenger list, so an entity that stops riding by any other means is no
        // longer reported as carried.
        for (Entity passenger : player.m_20197_()) {
            if (passenger.m_19880_().contains(HELD_TAG)) {
                return passenger;
            }
        }
        return null;
    }

    /** The Bowser this player is spinning, if any. */
    @Nullable
    public static BowserEntity swinging(Player player) {
        Swing swing = SWINGS.get(player.m_20148_());
        return swing == null ? null : swing.bowser;
    }

    /**
     * Degrees spun so far in the current swing, 0 when the player isn't swinging.
     */
    public static float spin(Player player) {
        Swing swing = SWINGS.get(player.m_20148_());
        return swing == null ? 0.0F : swing.spun;
    }

    /**
     * The tag alone is not enough: the vehicle must also be a player, so a tagged entity riding
     * anything else doesn't count as held.
     */
    public static boolean isHeld(Entity entity) {
        return entity.m_19880_().contains(HELD_TAG) && (entity.m_20202_() instanceof Player);
    }

    public static boolean isThrown(Entity entity) {
        return THROWN.containsKey(entity);
    }

    /**
     * Any of three ownership markers counts: a MarioEnemy that reports itself as a pet, an
     * OwnableEntity with an owner UUID, or a tag starting with gcatch_owner:. Pets can't be
     * carried and aren't hit by thrown entities.
     */
    public static boolean isPet(Entity entity) {
        if (entity instanceof MarioEnemy enemy && enemy.isPet()) {
            return true;
        }
        if (entity instanceof OwnableEntity ownable && ownable.m_21805_() != null) {
            return true;
        }
        for (String tag : entity.m_19880_()) {
            if (tag.startsWith("gcatch_owner:")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only living entities, or a Koopa shell that is not moving, qualify. The target must also be
     * in the GRABBABLE tag, be neither riding nor ridden, fit the size limits and be in sight and
     * reach. Example: at 3.6 blocks the squared distance is 12.96, above 12.25, so it is refused.
     */
    public static boolean canCarry(ServerPlayer player, Entity target) {
        return ready(player)
                && (target instanceof LivingEntity || target instanceof KoopaShellEntity shell && !shell.isMoving())
                && target.m_6084_()
                && target != player
                && target.m_6095_().m_204039_(GRABBABLE)
                && !isPet(target)
                && !target.m_20159_()
                && !target.m_20160_()
                && target.m_20205_() <= MAX_SIZE
                && target.m_20206_() <= MAX_SIZE * 1.5F
                && player.m_20280_(target) <= REACH * REACH
                && player.m_142582_(target);
    }

    /**
     * Shared by both grab kinds: the player must be alive, not spectating, riding or sleeping,
     * must wear the cap, and may hold nothing carried or swung yet.
     */
    private static boolean ready(ServerPlayer player) {
        return player.m_6084_()
                && !player.m_5833_()
                && !player.m_20159_()
                && !player.m_5803_()
                && MarioCapItem.isWorn(player)
                && carried(player) == null
                && !SWINGS.containsKey(player.m_20148_());
    }

    // -- grabbing ------------------------------------------------------------

    /** Grab a small mob (CARRY) or Bowser (SWING). */
    public static boolean grab(ServerPlayer player, Entity target) {
        // Bowser is checked first, so he never goes through canCarry and is never carried as a
        // passenger.
        if (target instanceof BowserEntity bowser) {
            return grabBowser(player, bowser);
        }
        if (!canCarry(player, target)) {
            return false;
        }
        // The tag goes on before the forced ride and comes back off if riding fails, so a failed
        // grab leaves no stray tag.
        target.m_20049_(HELD_TAG);
        if (!target.m_7998_(player, true)) {
            target.m_20137_(HELD_TAG);
            return false;
        }
        // Clearing target and navigation stops the mob pursuing anything once lifted; tickPlayer
        // repeats this every tick.
        if (target instanceof Mob mob) {
            mob.m_6710_(null);
            mob.m_21573_().m_26573_();
        }
        // Picking up a Bob-omb starts its fuse with FUSE_TICKS.
        if (target instanceof BobOmbEntity bomb) {
            bomb.light(BobOmbEntity.FUSE_TICKS);
        }
        // An entity caught mid-flight loses its flight record, so it scores nothing until thrown
        // again.
        THROWN.remove(target);
        play(player, ModSounds.GRAB.get(), 1.0F);
        sync(player, CARRY, false);
        return true;
    }

    private static boolean grabBowser(ServerPlayer player, BowserEntity bowser) {
        if (!ready(player) || !bowser.canBeGrabbedBy(player)) {
            return false;
        }
        // Only one player may swing a given Bowser at a time.
        if (SWINGS.values().stream().anyMatch(s -> s.bowser == bowser)) {
            return false;
        }
        // The starting yaw seeds lastYaw, so the first tick adds only the turning done since the
        // grab.
        SWINGS.put(player.m_20148_(), new Swing(bowser, player.m_146908_()));
        bowser.startSwing();
        play(player, ModSounds.SWING_READY.get(), 1.0F);
        player.m_5661_(Component.m_237115_("message.alderen.bowser_grabbed"), true);
        sync(player, SWING, false);
        return true;
    }

    /** Release a grab, throwing what is held; {@code power} scales the throw. */
    public static boolean release(ServerPlayer player, float power) {
        // Power is clamped to 0.5..1.5 before either branch uses it.
        power = Mth.m_14036_(power, 0.5F, 1.5F);
        Swing swing = SWINGS.remove(player.m_20148_());
        if (swing != null) {
            // t is the spin fraction, floored at 0.15 so an unspun Bowser still gets a short toss.
            // Example: 540 degrees spun gives t = 0.5, a horizontal speed of (0.5 + 0.65) * 1 =
            // 1.15 at power 1, and an upward push of 0.525.
            float t = Mth.m_14036_(swing.spun / FULL_SPIN, 0.15F, 1.0F);
            // Pitch 0 keeps the forward vector horizontal, so only the added y component lifts
            // him.
            Vec3 forward = Vec3.m_82498_(0.0F, player.m_146908_());
            double speed = (0.5D + 1.3D * t) * power;
            Vec3 velocity = forward.m_82490_(speed).m_82520_(0.0D, 0.35D + 0.35D * t, 0.0D);
            swing.bowser.launch(velocity, t, player);
            play(player, ModSounds.THROW.get(), 0.8F);
            // release passes threw = true while drop passes false, which lets clients tell a throw
            // from a plain release.
            sync(player, NONE, true);
            return true;
        }

        Entity target = carried(player);
        if (target == null) {
            return false;
        }
        // The tag comes off before dismounting, so isHeld is already false while the entity leaves
        // the player.
        target.m_20137_(HELD_TAG);
        target.m_8127_();
        // The shell is not added to THROWN, so THROWN's hit and landing checks never run for it
        // and the flight is left to throwFrom.
        if (target instanceof KoopaShellEntity shell) {
            // The shell rolls the way the player faces.
            Vec3 forward = Vec3.m_82498_(0.0F, player.m_146908_());
            shell.m_6034_(
                    player.m_20185_() + forward.f_82479_ * 1.2D, player.m_20186_() + 0.1D,
                    player.m_20189_() + forward.f_82481_ * 1.2D);
            shell.throwFrom(player);
            play(player, ModSounds.THROW.get(), 1.2F);
            sync(player, NONE, true);
            return true;
        }
        // Other entities start 0.9 blocks ahead and 0.6 above the feet. Horizontal speed follows
        // the facing yaw, while vertical speed follows the look pitch, clamped to -0.3..0.6 and
        // raised by 0.15. Example: sprinting at power 1 and looking level gives speed 1.15 and a
        // vertical speed of 0.15.
        Vec3 look = player.m_20154_();
        Vec3 forward = Vec3.m_82498_(0.0F, player.m_146908_());
        target.m_6034_(player.m_20185_() + forward.f_82479_ * 0.9D, player.m_20186_() + 0.6D,
                player.m_20189_() + forward.f_82481_ * 0.9D);
        double speed = (player.m_20142_() ? 1.15D : 0.9D) * power;
        target.m_20334_(
                forward.f_82479_ * speed,
                Mth.m_14008_(look.f_82480_ * speed, -0.3D, 0.6D) + 0.15D,
                forward.f_82481_ * speed);
        // This flag makes the game push the changed motion to clients, and fall distance is reset
        // so the flight starts from zero.
        target.f_19864_ = true;
        target.m_183634_();
        // The Enemy check is fixed at release, so impact later deals THROWN_DAMAGE only to
        // entities that were enemies when thrown.
        THROWN.put(target, new Thrown(player, target instanceof Enemy));
        play(player, ModSounds.THROW.get(), 1.0F);
        sync(player, NONE, true);
        return true;
    }

    /** Let go of whatever is held or swung, without throwing. */
    public static void drop(ServerPlayer player) {
        // A swing and a carried entity are each let go independently; Bowser gets endSwing instead
        // of a launch. NONE is synced only when something was actually held, so calling this with
        // empty hands sends nothing.
        Swing swing = SWINGS.remove(player.m_20148_());
        if (swing != null) {
            swing.bowser.endSwing();
        }
        Entity target = carried(player);
        if (target != null) {
            target.m_20137_(HELD_TAG);
            target.m_8127_();
        }
        if (swing != null || target != null) {
            sync(player, NONE, false);
        }
    }

    /** Record a grab-mode change and send it to clients. */
    private static void sync(ServerPlayer player, int mode, boolean threw) {
        // MODE keeps only non-NONE modes, so its keys are the players that clients believe are
        // holding something; tickPlayer relies on that to spot a hold that vanished.
        if (mode == NONE) {
            MODE.remove(player.m_20148_());
        } else {
            MODE.put(player.m_20148_(), mode);
        }
        PSNetwork.sendGrabState(player, mode, threw);
    }

    private static void play(ServerPlayer player, net.minecraft.sounds.SoundEvent sound, float pitch) {
        // Passing no source player plays the sound for everyone nearby, the grabbing player
        // included.
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), sound, SoundSource.PLAYERS, 1.0F, pitch);
    }

    // -- ticks ---------------------------------------------------------------

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase of a server player's tick runs the logic, so each player is handled
        // once per tick.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        tickPlayer(player);
    }

    public static void tickPlayer(ServerPlayer player) {
        Swing swing = SWINGS.get(player.m_20148_());
        if (swing != null) {
            tickSwing(player, swing);
        }
        Entity target = carried(player);
        if (target != null) {
            // Keep fall distance from building up while carried.
            target.m_183634_();
            // Target and navigation are cleared every tick, because the mob's AI can pick them up
            // again while it rides.
            if (target instanceof Mob mob) {
                mob.m_6710_(null);
                mob.m_21573_().m_26573_();
            }
            // A dead carried entity, a dead carrier or a spectating carrier ends the hold through
            // drop, without a throw.
            if (!target.m_6084_() || !player.m_6084_() || player.m_5833_()) {
                drop(player);
            }
        } else if (swing == null && MODE.containsKey(player.m_20148_())) {
            // Reached when nothing is carried or swung but MODE still lists a mode, as when the
            // passenger left by other means; sending NONE resets clients.
            sync(player, NONE, false);
        }
    }

    /** Seed someone who can now see the hold with it already in progress. */
    @SubscribeEvent
    public static void onStartTracking(net.minecraftforge.event.entity.player.PlayerEvent.StartTracking event) {
        // Only a player watching another player matters here. The watcher missed the original
        // broadcast, so the stored mode is sent to that watcher alone.
        if (!(event.getTarget() instanceof ServerPlayer target)
                || !(event.getEntity() instanceof ServerPlayer viewer)) {
            return;
        }
        Integer mode = MODE.get(target.m_20148_());
        if (mode != null) {
            PSNetwork.sendGrabStateTo(viewer, target, mode);
        }
    }

    private static void tickSwing(ServerPlayer player, Swing swing) {
        BowserEntity bowser = swing.bowser;
        // Any of these ends the swing through drop, which calls endSwing rather than launching.
        if (!bowser.m_6084_() || !player.m_6084_() || bowser.m_9236_() != player.m_9236_()
                || !MarioCapItem.isWorn(player)) {
            drop(player);
            return;
        }
        float yaw = player.m_146908_();
        // Wrapping maps the change into -180..180 so crossing the seam counts as a small turn, and
        // the absolute value lets either direction add up. Example: yaw going from 170 to -170
        // adds 20 degrees, not 340.
        swing.spun += Math.abs(Mth.m_14177_(yaw - swing.lastYaw));
        swing.lastYaw = yaw;
        Vec3 direction = Vec3.m_82498_(0.0F, yaw);
        // Bowser is held BOWSER_RADIUS blocks out along the horizontal facing and 0.2 above the
        // feet, so he circles as the player turns.
        Vec3 centre = new Vec3(player.m_20185_() + direction.f_82479_ * BOWSER_RADIUS, player.m_20186_() + 0.2D, player.m_20189_() + direction.f_82481_ * BOWSER_RADIUS);
        bowser.swingTo(centre, yaw);
        // A five-tick effect at amplifier 4 is renewed every tick, so it lasts only while the
        // swing goes on; it is ambient and shows no particles or icon.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 5, 4, true, false, false));
        swing.ticks++;
        // Every 5 ticks the action bar shows a ten-segment bar. Example: 540 of 1080 degrees fills
        // 5 segments and leaves 5 empty.
        if (swing.ticks % 5 == 0) {
            int filled = Math.round(Mth.m_14036_(swing.spun / FULL_SPIN, 0.0F, 1.0F) * 10.0F);
            player.m_5661_(Component.m_237110_("message.alderen.bowser_spin",
                    "\u25ae".repeat(filled) + "\u25af".repeat(10 - filled)), true);
        }
        // The tail-spin sound plays every 12 ticks once more than 90 degrees have been spun.
        if (swing.ticks % 12 == 0 && swing.spun > 90.0F) {
            play(player, ModSounds.BOWSER_TAIL_SPIN.get(), 1.4F);
        }
        // After SWING_TICKS the swing throws on its own, at the spin reached so far.
        if (swing.ticks >= SWING_TICKS) {
            release(player, 1.0F);
        }
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Only the END phase of server levels drives flights.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) {
            return;
        }
        tickThrown(level);
    }

    public static void tickThrown(ServerLevel level) {
        if (THROWN.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<Entity, Thrown>> iterator = THROWN.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Entity, Thrown> entry = iterator.next();
            Entity entity = entry.getKey();
            // THROWN spans every dimension and this runs once per level, so each entry is aged
            // only by its own level's tick.
            if (entity.m_9236_() != level) {
                continue;
            }
            // An entity that died, or whose age passed THROWN_TICKS, is dropped without impact
            // effects.
            if (!entity.m_6084_() || ++entry.getValue().age > THROWN_TICKS) {
                iterator.remove();
                continue;
            }
            if (flying(level, entity, entry.getValue())) {
                iterator.remove();
            }
        }
    }

    /** Score hits along the arc and land it. Returns true when the flight is over. */
    private static boolean flying(ServerLevel level, Entity entity, Thrown thrown) {
        // A removed thrower gets no credit; damage then falls back to a generic source.
        Player thrower = thrown.thrower.m_213877_() ? null : thrown.thrower;
        // Victims are searched in the thrown entity's box grown by 0.15. The first match takes
        // HIT_DAMAGE and knockback away from the thrown entity, then impact runs and the flight
        // ends, so one throw hits at most one victim.
        for (LivingEntity victim : level.m_6443_(LivingEntity.class, entity.m_20191_().m_82400_(0.15D),
                candidate -> candidate != entity && candidate != thrower && candidate.m_6084_()
                        && !candidate.m_5833_() && !isPet(candidate))) {
            DamageSource source = thrower != null ? level.m_269111_().m_269075_(thrower) : level.m_269111_().m_269264_();
            victim.m_6469_(source, HIT_DAMAGE);
            victim.m_147240_(0.6D, entity.m_20185_() - victim.m_20185_(), entity.m_20189_() - victim.m_20189_());
            impact(level, entity, thrown, thrower);
            return true;
        }
        // Ground and wall contact are ignored for the first two ticks, so a throw that starts on
        // or beside the ground doesn't end at once.
        if (thrown.age <= 2) {
            return false;
        }
        // Landing means ground, a horizontal collision, water or lava.
        if (entity.m_20096_() || entity.f_19862_ || entity.m_20069_() || entity.m_20077_()) {
            impact(level, entity, thrown, thrower);
            return true;
        }
        return false;
    }

    private static void impact(ServerLevel level, Entity entity, Thrown thrown, @Nullable Player thrower) {
        // Sound and particles always play. Then a Bob-omb detonates and takes no THROWN_DAMAGE,
        // while a former Enemy has its invulnerability ticks cleared so recent damage can't
        // swallow the hit.
        level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), ModSounds.ENEMY_STOMP.get(), SoundSource.PLAYERS, 1.0F, 0.8F);
        level.m_8767_(ParticleTypes.f_123759_, entity.m_20185_(), entity.m_20186_() + entity.m_20206_() / 2.0F, entity.m_20189_(), 8, 0.3D, 0.3D, 0.3D, 0.02D);
        if (entity instanceof BobOmbEntity bomb) {
            bomb.detonate();
        } else if (thrown.enemy && entity instanceof LivingEntity living) {
            DamageSource source = thrower != null ? level.m_269111_().m_269075_(thrower) : level.m_269111_().m_269264_();
            living.f_19802_ = 0;
            living.m_6469_(source, THROWN_DAMAGE);
        }
    }

    // -- guards --------------------------------------------------------------

    /** A held mob cannot hurt the player carrying it, except through damage that bypasses invulnerability. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onAttack(LivingAttackEvent event) {
        // The attacker is the entity behind the damage. HIGH priority lets this cancel before
        // normal-priority listeners see the attack.
        Entity source = event.getSource().m_7639_();
        if (source != null
                && source.m_20202_() == event.getEntity()
                && isHeld(source)
                && !event.getSource().m_269533_(DamageTypeTags.f_268415_)) {
            event.setCanceled(true);
        }
    }

    /** A held mob cannot target its carrier. */
    @SubscribeEvent
    public static void onTarget(LivingChangeTargetEvent event) {
        if (isHeld(event.getEntity()) && event.getNewTarget() == event.getEntity().m_20202_()) {
            event.setCanceled(true);
        }
    }

    /** Drop whatever is held or swung on a dimension change. */
    @SubscribeEvent
    public static void onChangeDimension(net.minecraftforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            drop(player);
        }
    }

    /**
     * Logging out lets go without a throw, clearing the player's SWINGS entry and, if something
     * was held, its MODE entry.
     */
    @SubscribeEvent
    public static void onLogout(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            drop(player);
        }
    }
}
