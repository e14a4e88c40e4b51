/*
 * Launches a player-owned PlayerFireballEntity on the server once tryThrow's checks pass in order:
 * PowerData must report FIRE, the per-player tick cooldown in LAST_THROW must have run out, and
 * fewer than MAX_ALIVE of that player's fireballs may exist nearby. Only then is the time
 * recorded, the ball placed, launched and added to the level, and the sound played.
 */
package com.alderen.core;

import com.alderen.ModSounds;
import com.alderen.entity.PlayerFireballEntity;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;

/** Throws the player's fireball projectile. */
public final class Fireballs {
    private static final int COOLDOWN_TICKS = 6;
    private static final int MAX_ALIVE = 2;
    /**
     * Weak keys let an entry disappear once its ServerPlayer is otherwise unreferenced.
     */
    private static final Map<ServerPlayer, Long> LAST_THROW = new WeakHashMap<>();

    private Fireballs() {}

    /** Server side: validate and actually throw the player's fireball. */
    public static void tryThrow(ServerPlayer player) {
        if (PowerData.state(player) != PowerState.FIRE || player.m_5833_()) return;
        long now = player.m_9236_().m_46467_();
        Long last = LAST_THROW.get(player);
        // Example: with a last throw at tick 100, tick 105 gives a gap of 5, below 6, so it
        // returns; tick 106 proceeds.
        if (last != null && now - last < COOLDOWN_TICKS) return;
        UUID id = player.m_20148_();
        int alive = player.m_284548_().m_6443_(PlayerFireballEntity.class,
                player.m_20191_().m_82400_(48.0),
                f -> f.m_19749_() != null && id.equals(f.m_19749_().m_20148_())).size();
        if (alive >= MAX_ALIVE) return;

        // Stored only after every check passes, so refused attempts never restart the cooldown.
        LAST_THROW.put(player, now);
        // 0.017453292 is pi/180, converting degrees to radians.
        float rad = player.m_146908_() * 0.017453292F;
        Vec3 dir = new Vec3(-Mth.m_14031_(rad), 0, Mth.m_14089_(rad));
        double vy = Mth.m_14008_(player.m_20154_().f_82480_ * 0.5, -0.4, 0.3);

        PlayerFireballEntity ball = new PlayerFireballEntity(player.m_9236_(), player);
        ball.m_6034_(player.m_20185_() + dir.f_82479_ * 0.6, player.m_20188_() - 0.4, player.m_20189_() + dir.f_82481_ * 0.6);
        ball.m_20334_(dir.f_82479_ * 0.45, vy, dir.f_82481_ * 0.45);
        player.m_9236_().m_7967_(ball);
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ModSounds.FIREBALL_THROW.get(), SoundSource.PLAYERS, 0.8F, 1.0F);
    }
}
