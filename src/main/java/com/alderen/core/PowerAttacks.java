/*
 * Turns an attack request into the attack for the player's current power, read through
 * PowerData.state. Fire and ice spawn a ball and bubble spawns a bubble. Each of these is limited
 * by how many of the player's own projectiles are alive nearby and by a per-player cooldown.
 * Tanooki swings the tail: it damages and pushes nearby mobs, bumps adjacent blocks and plays
 * effects. All cooldowns go through ready(), which reads and updates three static last-use maps
 * shared by every call.
 */
package com.alderen.core;

import com.alderen.ModSounds;
import com.alderen.block.Bumpable;
import com.alderen.entity.BubbleShotEntity;
import com.alderen.entity.MarioEnemy;
import com.alderen.entity.PlayerFireballEntity;
import com.alderen.entity.PlayerIceballEntity;
import com.alderen.move.Move;
import com.alderen.net.PSNetwork;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Attacks for each power-up.
 *
 * <ul>
 *   <li><b>Fire</b> – spits a {@link PlayerFireballEntity}.</li>
 *   <li><b>Ice</b> – lobs a {@link PlayerIceballEntity}.</li>
 *   <li><b>Bubble</b> – blows a {@link BubbleShotEntity}.</li>
 *   <li><b>Tanooki</b> – a quick tail swing: an area strike plus a block bump.</li>
 * </ul>
 */
public final class PowerAttacks {

    private PowerAttacks() {}

    /**
     * Cooldowns are measured in level-time ticks. MAX_BALLS counts fireballs and iceballs
     * separately, since throwBall counts only the exact class being thrown.
     */
    private static final int BALL_COOLDOWN = 6;
    private static final int MAX_BALLS = 2;
    private static final int BUBBLE_COOLDOWN = 8;
    private static final int MAX_BUBBLES = 3;

    /** Tail-swing cooldown and hit parameters. */
    public static final int TAIL_COOLDOWN = 16;
    public static final double TAIL_RADIUS = 2.3;
    public static final float TAIL_DAMAGE = 5f;

    /**
     * Each attack kind has its own map, so its cooldown is independent. Weak keys let an entry go
     * once its player object is no longer referenced.
     */
    private static final Map<ServerPlayer, Long> LAST_BALL = new WeakHashMap<>();
    private static final Map<ServerPlayer, Long> LAST_BUBBLE = new WeakHashMap<>();
    private static final Map<ServerPlayer, Long> LAST_TAIL = new WeakHashMap<>();

    /** Fire the held power's attack. No-op when Normal or for spectators. */
    public static void use(ServerPlayer player) {
        if (player.m_5833_()) return;
        switch (PowerData.state(player)) {
            case FIRE -> throwBall(player, false);
            case ICE -> throwBall(player, true);
            case BUBBLE -> blowBubble(player);
            case TANOOKI -> {
                if (player.m_20096_()) tailSwing(player);   // tail swing only on the ground
            }
            default -> { }
        }
    }

    /**
     * Returns false while fewer than cooldown ticks have passed since the stored use. Otherwise it
     * records now and returns true. With cooldown 6 and a last use at 100, a call at 105 fails (5
     * < 6) and leaves 100 stored; a call at 106 succeeds and stores 106.
     */
    private static boolean ready(Map<ServerPlayer, Long> lastUse, ServerPlayer player, int cooldown) {
        long now = player.m_9236_().m_46467_();
        Long last = lastUse.get(player);
        if (last != null && now - last < cooldown) return false;
        lastUse.put(player, now);
        return true;
    }

    /** Horizontal unit vector the player faces (Minecraft yaw: 0 = +z). */
    private static Vec3 forward(ServerPlayer player) {
        // Converts yaw from degrees to radians. A yaw of 90 gives (-1, 0, 0) and a yaw of 0 gives
        // (0, 0, 1).
        float yaw = player.m_146908_() * ((float) Math.PI / 180F);
        return new Vec3(-Mth.m_14031_(yaw), 0, Mth.m_14089_(yaw));
    }

    public static void throwBall(ServerPlayer player, boolean ice) {
        UUID id = player.m_20148_();
        Class<? extends PlayerFireballEntity> type = ice ? PlayerIceballEntity.class : PlayerFireballEntity.class;
        // Counts the player's balls within 48 blocks of its box. The getClass equality keeps
        // iceballs, a subclass, out of a fireball count.
        int alive = player.m_284548_().m_6443_(type,
                player.m_20191_().m_82400_(48),
                f -> f.getClass() == type && f.m_19749_() != null && id.equals(f.m_19749_().m_20148_())).size();
        // Because of short-circuiting, ready runs only when under the cap, so a throw blocked by
        // the cap doesn't start the cooldown.
        if (alive >= MAX_BALLS || !ready(LAST_BALL, player, BALL_COOLDOWN)) return;

        Vec3 forward = forward(player);
        // Vertical speed is half the look direction's y, clamped to [-0.4, 0.3]. Looking straight
        // up gives 0.5, which is clamped to 0.3.
        double vy = Mth.m_14008_(player.m_20154_().f_82480_ * 0.5, -0.4, 0.3);
        PlayerFireballEntity ball = ice ? new PlayerIceballEntity(player.m_9236_(), player)
                : new PlayerFireballEntity(player.m_9236_(), player);
        // The ball spawns 0.6 ahead horizontally and 0.4 below eye height, then moves horizontally
        // at 0.45 along the facing.
        ball.m_6034_(player.m_20185_() + forward.f_82479_ * 0.6, player.m_20188_() - 0.4, player.m_20189_() + forward.f_82481_ * 0.6);
        ball.m_20334_(forward.f_82479_ * 0.45, vy, forward.f_82481_ * 0.45);
        player.m_9236_().m_7967_(ball);
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ice ? ModSounds.ICE_BALL_THROW.get() : ModSounds.FIREBALL_THROW.get(),
                SoundSource.PLAYERS, 0.8f, 1.0f);
    }

    public static void blowBubble(ServerPlayer player) {
        UUID id = player.m_20148_();
        // This filter only checks the owner. Any BubbleShotEntity subclass owned by the player
        // also counts toward MAX_BUBBLES.
        int alive = player.m_284548_().m_6443_(BubbleShotEntity.class,
                player.m_20191_().m_82400_(48),
                b -> b.m_19749_() != null && id.equals(b.m_19749_().m_20148_())).size();
        if (alive >= MAX_BUBBLES || !ready(LAST_BUBBLE, player, BUBBLE_COOLDOWN)) return;

        Vec3 look = player.m_20154_();
        BubbleShotEntity bubble = new BubbleShotEntity(player.m_9236_(), player);
        // Unlike the balls, the bubble follows the full look vector, including pitch. It starts
        // 1.2 ahead and flies at 0.55 times the look vector.
        bubble.m_6034_(player.m_20185_() + look.f_82479_ * 1.2, player.m_20188_() - 0.3 + look.f_82480_ * 0.4, player.m_20189_() + look.f_82481_ * 1.2);
        bubble.m_20256_(look.m_82490_(0.55));
        player.m_9236_().m_7967_(bubble);
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ModSounds.BUBBLE_SHOT.get(), SoundSource.PLAYERS, 0.8f, 1.0f);
    }

    /**
     * Tail swing: hits every mob within reach around the whole player (not other
     * players, owned animals or pets) and bumps blocks around the feet and one
     * block above. Returns the number of damaged entities.
     */
    public static int tailSwing(ServerPlayer player) {
        if (!ready(LAST_TAIL, player, TAIL_COOLDOWN)) return 0;
        ServerLevel level = player.m_284548_();
        int hits = 0;

        // The box grows by TAIL_RADIUS sideways but only 0.4 vertically, so mobs well above or
        // below are missed.
        net.minecraft.world.phys.AABB box = player.m_20191_().m_82377_(TAIL_RADIUS, 0.4, TAIL_RADIUS);
        for (LivingEntity entity : level.m_6443_(
                LivingEntity.class, box, e -> e != player && e.m_6084_())) {
            // Skips players and owned entities that have an owner, then pet enemies.
            if (entity instanceof Player || entity instanceof OwnableEntity o && o.m_21805_() != null) continue;
            if (entity instanceof MarioEnemy mario && mario.isPet()) continue;
            if (entity.m_6469_(player.m_269291_().m_269075_(player), TAIL_DAMAGE)) hits++;
            // Knockback is applied even when the damage call returns false, so such mobs are still
            // pushed without being counted in hits.
            entity.m_147240_(0.8, player.m_20185_() - entity.m_20185_(), player.m_20189_() - entity.m_20189_());
        }

        BlockPos feet = player.m_20183_();
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            for (int dy = 0; dy <= 1; dy++) {
                // Visits the four horizontal neighbours at feet level and one block up, giving
                // eight positions. Only blocks implementing Bumpable react.
                BlockPos pos = feet.m_121945_(dir).m_6630_(dy);
                BlockState state = level.m_8055_(pos);
                if (state.m_60734_() instanceof Bumpable bumpable) {
                    bumpable.bump(level, pos, state, player, false);
                }
            }
        }

        level.m_8767_(ParticleTypes.f_123766_,
                player.m_20185_(), player.m_20186_() + 0.6, player.m_20189_(), 3, 0.8, 0.1, 0.8, 0.0);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ModSounds.TAIL_ATTACK.get(), SoundSource.PLAYERS, 0.8f, 1.0f);
        // Other players see the tail animation. The swinging player is excluded by this call.
        PSNetwork.sendAnimationToOthers(player, Move.TAIL_ATTACK);
        return hits;
    }
}
