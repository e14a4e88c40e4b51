/*
 * Player interaction calls startRace, which picks a finish with pickFinish, spawns a
 * KoopaRaceFlagEntity there and records the racer by UUID. Each server tick then dispatches on the
 * race state to greet, countdown or racing. Countdown and racing both look the racer up again
 * through racerPlayer and both call checkCheat, which sets a flag that lasts for the whole race.
 * Every way a race ends goes through endRace, which sends the outcome message, rewards through
 * reward and give, removes the flag entity and returns the state to IDLE. forceFinish lets outside
 * code resolve a race the same way.
 */
package com.alderen.entity;

import com.alderen.ModDungeon;
import com.alderen.ModEntities;
import com.alderen.ModRegistry;
import com.alderen.ModSounds;

import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;

/**
 * Koopa the Quick: challenges a player to a foot race to a flag he plants some distance away.
 * Beat him there without cheating (flying, gliding, riding, levitating or teleporting) to earn
 * coins, plus a {@link ModDungeon#SUPER_STAR} on the first win.
 * <p>A small state machine drives the race: IDLE (greet nearby players) → COUNTDOWN (3-2-1, Koopa
 * stands still) → RACING (periodic re-pathing with a direct nudge as fallback) → resolved when
 * either party reaches the flag, the racer leaves, or the time limit runs out.
 */
public class KoopaTheQuickEntity extends MarioCritter {

    /**
     * Interaction starts a race only in IDLE; isRacing treats COUNTDOWN and RACING alike.
     */
    public enum Race { IDLE, COUNTDOWN, RACING }

    /** Preferred distance from Koopa to the flag. */
    public static final double RACE_DISTANCE = 80.0;
    /**
     * Measured horizontally; the player must also be within 4 blocks of the flag's height to count
     * as arrived.
     */
    public static final double FINISH_RADIUS = 2.5;
    /**
     * Three 20-tick seconds, shown to the racer as 3, 2, 1.
     */
    public static final int COUNTDOWN = 60;
    /** Ticks (2 minutes) the player has to reach the flag. */
    public static final int TIME_LIMIT = 2400;
    /** Persistent wins scoreboard on the player, driving reward tiers and greetings. */
    public static final String WINS_TAG = "alderen_koopa_race_wins";

    /**
     * Only the server tick, startRace and endRace change this.
     */
    private Race race = Race.IDLE;
    /**
     * Counts countdown ticks, then is reset to 0 at the start signal and counts racing ticks.
     */
    private int raceTicks;
    /**
     * Held as a UUID and resolved every tick, so a racer who leaves or dies ends the race with no
     * outcome.
     */
    @Nullable private UUID racer;
    /**
     * Used by endRace to find and remove the flag entity; stays null if the flag could not be
     * created.
     */
    @Nullable private UUID flag;
    /**
     * Non-null only while a race is running.
     */
    @Nullable private Vec3 finish;
    /** Last position the racer was seen at, for blink-style cheat detection. */
    @Nullable private Vec3 racerLast;
    /**
     * Set by checkCheat and cleared only by startRace, so it lasts until the next race begins.
     */
    private boolean cheated;
    /**
     * Counts down every server tick in any state, but only greet reads it.
     */
    private int greetCooldown;

    /**
     * Played instead of the base loop animation only while racing and moving.
     */
    private static final RawAnimation RUN = RawAnimation.begin().thenLoop("animation.KoopaTroopa.run");

    public KoopaTheQuickEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level, "animation.KoopaTroopa.idle", "animation.KoopaTroopa.walking",
                "animation.KoopaTroopa.death");
        // Runs for every Koopa the Quick, whether spawned naturally or by egg.
        m_21530_();
        m_274367_(1.0F);
    }

    /**
     * Health 20, speed 0.38 and follow range 24 on top of the PathfinderMob defaults.
     */
    public static AttributeSupplier.Builder attributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.38)
                .m_22268_(Attributes.f_22277_, 24.0);
    }

    public static boolean checkSpawn(EntityType<? extends PathfinderMob> type, LevelAccessor level,
                                     MobSpawnType reason, BlockPos pos, RandomSource random) {
        if (reason != MobSpawnType.SPAWN_EGG && reason != MobSpawnType.SPAWNER
                && reason != MobSpawnType.COMMAND) {
            // Natural spawns need open sky, solid ground and no other Koopa the Quick within 256 blocks.
            return level.m_45527_(pos) && level.m_8055_(pos.m_7495_()).m_60804_(level, pos.m_7495_())
                    && level.m_45976_(KoopaTheQuickEntity.class, new AABB(pos).m_82400_(256.0)).isEmpty();
        }
        return true;
    }

    /**
     * No movement goal is registered; racing movement comes from racing() instead.
     */
    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(1, new LookAtPlayerGoal(this, Player.class, 12.0f));
        f_21345_.m_25352_(2, new RandomLookAroundGoal(this));
    }

    public Race race() { return race; }

    public boolean isRacing() { return race != Race.IDLE; }

    @Nullable
    public Vec3 finish() { return finish; }

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Off-hand clicks are passed on so that only one race can start per click.
        if (race != Race.IDLE || hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (!m_9236_().f_46443_ && player instanceof ServerPlayer sp) startRace(sp);
        // The result does not depend on whether startRace found a finish.
        return InteractionResult.m_19078_(m_9236_().f_46443_);
    }

    /** Plant a flag for {@code player} and set off. */
    public boolean startRace(ServerPlayer player) {
        // Returns false before any state changes, so Koopa stays IDLE when no spot is found.
        Vec3 dest = pickFinish();
        if (dest == null) return false;
        this.finish = dest;
        KoopaRaceFlagEntity f = ModEntities.KOOPA_RACE_FLAG.get().m_20615_(m_9236_());
        if (f != null) {
            f.m_7678_(dest.f_82479_, dest.f_82480_, dest.f_82481_, 0f, 0f);
            f.setKoopa(m_20148_());
            m_9236_().m_7967_(f);
            flag = f.m_20148_();
        }
        this.racer = player.m_20148_();
        // Seeded with the starting position so the first checkCheat call does not flag a jump in
        // position.
        this.racerLast = player.m_20182_();
        this.cheated = false;
        this.race = Race.COUNTDOWN;
        this.raceTicks = 0;
        playAction("starting");
        // The distance is rounded to whole blocks, for example 79.6 becomes 80.
        player.m_213846_(Component.m_237110_("msg.alderen.koopa_start",
                (int) Math.round(dest.m_82554_(m_20182_()))));
        return true;
    }

    @Nullable
    private Vec3 pickFinish() {
        // Prefer a spot a way off; fall back to a nearer one.
        for (int tries = 0; tries < 12; tries++) {
            double dist = tries < 8 ? RACE_DISTANCE : 48.0;
            Vec3 dir = Vec3.m_82498_(0f, m_146908_() + tries * 45f);
            int x = (int) Math.floor(m_20185_() + dir.f_82479_ * dist);
            int z = (int) Math.floor(m_20189_() + dir.f_82481_ * dist);
            // Columns that fail this level check are skipped before the heightmap is read.
            if (!m_9236_().m_46805_(new BlockPos(x, 0, z))) continue;
            int y = m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos ground = new BlockPos(x, y - 1, z);
            // The block under the surface must hold no fluid, and the surface must be within 24
            // blocks of Koopa's height; the finish is centred on the block, so x = 10 gives 10.5.
            if (m_9236_().m_6425_(ground).m_76178_() && Math.abs(y - m_20186_()) <= 24) {
                return new Vec3(x + 0.5, y, z + 0.5);
            }
        }
        return null;
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        if (!(m_9236_() instanceof ServerLevel server)) return;
        // Decremented before the dispatch, so a cooldown of 1200 allows the next greeting 1200
        // ticks later.
        if (greetCooldown > 0) greetCooldown--;
        switch (race) {
            case IDLE -> greet(server);
            case COUNTDOWN -> countdown(server);
            case RACING -> racing(server);
        }
    }

    private void greet(ServerLevel server) {
        if (greetCooldown > 0) return;
        // Only the nearest player within 6 blocks is considered, and spectators are ignored.
        Player near = server.m_45930_(this, 6.0);
        if (near == null || near.m_5833_()) return;
        greetCooldown = 1200;
        boolean beaten = near.getPersistentData().m_128451_(WINS_TAG) > 0;
        near.m_213846_(Component.m_237115_(beaten
                ? "msg.alderen.koopa_hi_again" : "msg.alderen.koopa_hi"));
        playAction("talk");
        m_9236_().m_5594_(null, m_20183_(), ModSounds.KOOPA_THE_QUICK_TALK.get(),
                SoundSource.NEUTRAL, 1f, 1f);
    }

    private void countdown(ServerLevel server) {
        // Navigation is stopped every tick so that Koopa does not move before the start signal.
        m_21573_().m_26573_();
        ServerPlayer player = racerPlayer(server);
        if (player == null) { endRace(server, null); return; }
        raceTicks++;
        // Fires at ticks 1, 21 and 41, where 3 - raceTicks / 20 gives 3, 2 and 1.
        if (raceTicks % 20 == 1) {
            int n = 3 - raceTicks / 20;
            player.m_5661_(Component.m_237113_(String.valueOf(n)).m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD), true);
        }
        // Flying or teleporting during the countdown also counts as cheating.
        checkCheat(player);
        if (raceTicks >= COUNTDOWN) {
            player.m_5661_(Component.m_237115_("msg.alderen.koopa_go")
                    .m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD), true);
            m_9236_().m_5594_(null, m_20183_(), ModSounds.RACE_START.get(),
                    SoundSource.NEUTRAL, 1.5f, 1f);
            race = Race.RACING;
            raceTicks = 0;
        }
    }

    private void racing(ServerLevel server) {
        ServerPlayer player = racerPlayer(server);
        // A racer more than 200 blocks from the flag abandons the race; the distance is compared
        // squared, as 40000.
        if (player == null || finish == null || player.m_20238_(finish) > 200 * 200) {
            endRace(server, null); return;
        }
        checkCheat(player);
        // Once tick 2401 is reached the player has lost.
        if (++raceTicks > TIME_LIMIT) { endRace(server, false); return; }

        // Chase the flag: re-path every 10 ticks or when navigation is idle, and fall back to a
        // direct nudge if navigation finds no path.
        if (raceTicks % 10 == 1 || m_21573_().m_26571_()) {
            Vec3 to = finish.m_82546_(m_20182_());
            // The waypoint is capped at 14 blocks horizontally: with the flag 80 blocks east,
            // Koopa paths to a point 14 blocks east.
            Vec3 step = to.m_165924_() > 14.0 ? m_20182_().m_82549_(to.m_82542_(1, 0, 1).m_82541_().m_82490_(14)) : finish;
            // Uses the surface height at the waypoint column, so the path ends on the ground
            // rather than at the flag's height.
            int y = m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) Math.floor(step.f_82479_), (int) Math.floor(step.f_82481_));
            if (!m_21573_().m_26519_(step.f_82479_, y, step.f_82481_, 1.0)) {
                Vec3 dir = to.m_82542_(1, 0, 1).m_82541_();
                // The fallback pushes Koopa toward the flag at 0.3 per tick and adds a 0.45 jump
                // when he is grounded and blocked sideways; otherwise his vertical speed is kept.
                m_20334_(dir.f_82479_ * 0.3, m_20096_() && f_19862_ ? 0.45 : m_20184_().f_82480_, dir.f_82481_ * 0.3);
            }
        }

        boolean koopaThere = horizontalDistance(m_20182_(), finish) < FINISH_RADIUS;
        boolean playerThere = horizontalDistance(player.m_20182_(), finish) < FINISH_RADIUS
                && Math.abs(player.m_20186_() - finish.f_82480_) < 4;
        // Ties and near-simultaneous arrivals go to the player.
        if (playerThere) endRace(server, true);
        else if (koopaThere) endRace(server, false);
    }

    private static double horizontalDistance(Vec3 a, Vec3 b) {
        double dx = a.f_82479_ - b.f_82479_, dz = a.f_82481_ - b.f_82481_;
        return Math.sqrt(dx * dx + dz * dz);
    }

    /**
     * Looks at flying, gliding, riding and levitation, plus any move of more than 12 blocks since
     * the previous call, which runs once per tick.
     */
    private void checkCheat(ServerPlayer player) {
        if (player.m_150110_().f_35935_ || player.m_21255_() || player.m_20159_()
                || player.m_21023_(MobEffects.f_19620_)
                || (racerLast != null && player.m_20182_().m_82554_(racerLast) > 12)) {
            cheated = true;
        }
        // Updated every call, so the move check only compares one tick against the next.
        racerLast = player.m_20182_();
    }

    /**
     * A null outcome means the race was abandoned: no message, sound or reward, only cleanup.
     */
    private void endRace(ServerLevel server, @Nullable Boolean playerWon) {
        ServerPlayer player = racerPlayer(server);
        if (player != null && playerWon != null) {
            String key;
            // A cheater who reaches the flag first gets a different message and no reward.
            if (cheated) key = playerWon ? "msg.alderen.koopa_cheated" : "msg.alderen.koopa_cheated_lose";
            else if (playerWon) { key = "msg.alderen.koopa_win"; reward(player); }
            else key = "msg.alderen.koopa_lose";
            player.m_213846_(Component.m_237115_(key));
            playAction(playerWon && !cheated ? "give" : "talk");
            m_9236_().m_5594_(null, m_20183_(), ModSounds.KOOPA_THE_QUICK_TALK.get(),
                    SoundSource.NEUTRAL, 1f, 1f);
        }
        // The flag is looked up in this level by UUID, so a flag that is already gone is skipped.
        if (flag != null && server.m_8791_(flag) != null) server.m_8791_(flag).m_146870_();
        race = Race.IDLE;
        racer = null;
        flag = null;
        finish = null;
        raceTicks = 0;
        // Keeps Koopa from greeting again for 600 ticks right after a race.
        greetCooldown = 600;
        m_21573_().m_26573_();
    }

    /** Super Star on the first win, coins on every win. */
    private void reward(ServerPlayer player) {
        // The stored count starts at 0, so the first win writes 1 and earns the star plus 10
        // coins; every later win earns 5 coins.
        int wins = player.getPersistentData().m_128451_(WINS_TAG) + 1;
        player.getPersistentData().m_128405_(WINS_TAG, wins);
        if (wins == 1) give(player, new ItemStack(ModDungeon.SUPER_STAR.get()));
        give(player, new ItemStack(ModRegistry.COIN.get(), wins == 1 ? 10 : 5));
    }

    private static void give(ServerPlayer player, ItemStack stack) {
        // Whatever the inventory cannot hold is dropped at the player.
        if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
    }

    @Nullable
    private ServerPlayer racerPlayer(ServerLevel server) {
        if (racer == null) return null;
        // Returns null when the UUID does not match a living player in this level.
        return server.m_46003_(racer) instanceof ServerPlayer sp && sp.m_6084_() ? sp : null;
    }

    @Override
    public void m_6123_(Player player) {
        // Stomping on Koopa the Quick just bounces the player off.
        if (!m_9236_().f_46443_ && player instanceof ServerPlayer sp && MarioEnemy.isStomping(sp, this)) {
            // The player bounces off and Koopa takes no damage.
            MarioEnemy.bounce(sp, MarioEnemy.SPRING_BOUNCE);
            m_9236_().m_5594_(null, m_20183_(), ModSounds.SPRING.get(), SoundSource.NEUTRAL, 0.8f, 1f);
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Immortal unless the damage bypasses invulnerability.
        return source.m_269533_(DamageTypeTags.f_268738_) && super.m_6469_(source, amount);
    }

    @Override
    protected RawAnimation loopAnimation(AnimationState<MarioCritter> state) {
        // Run animation while racing and moving.
        return race == Race.RACING && state.isMoving() ? RUN : super.loopAnimation(state);
    }

    @Override
    protected Map<String, String> actions() {
        return Map.of("talk", "animation.KoopaTroopa.talk",
                "give", "animation.KoopaTroopa.give",
                "starting", "animation.KoopaTroopa.starting");
    }

    @Override
    public boolean m_6094_() {
        // Koopa cannot be pushed during the running phase but can be during the countdown.
        return race != Race.RACING;
    }

    /** Resolves the current race with the given outcome. */
    public void forceFinish(boolean playerWon) {
        // Has no effect on the client.
        if (m_9236_() instanceof ServerLevel server) endRace(server, playerWon);
    }

    public boolean cheated() { return cheated; }
}
