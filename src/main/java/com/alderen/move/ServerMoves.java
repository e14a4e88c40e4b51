package com.alderen.move;

import com.alderen.block.Bumpable;
import com.alderen.block.PowBlock;
import com.alderen.core.PowerData;
import com.alderen.core.PowerEvents;
import com.alderen.core.PowerMoves;
import com.alderen.core.PowerState;
import com.alderen.item.BowserShellItem;
import com.alderen.net.PSNetwork;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Server side of every move packet: plays move sounds for everyone, relays
 * animations, and applies the effects that touch the world — stomp impacts,
 * blocks getting bumped.
 */
public final class ServerMoves {
    private static final long POUND_WINDOW = 200; // ticks after a pound starts within which its landing counts

    /**
     * True while a ground pound's impact is damaging nearby entities, so hurt
     * handlers can tell pound damage apart.
     */
    public static boolean pounding;

    private ServerMoves() { }

    public static void handle(ServerPlayer player, Move move) {
        // Spectators, riding players and elytra gliders get no move effect, sound or animation at
        // all.
        if (player.m_5833_() || player.m_20159_() || player.m_21255_()) return;

        ServerLevel level = player.m_284548_();
        // Moves with a server-side effect or check are handled here; the rest
        // only get their sound and animation below.
        switch (move) {
            case WALL_SLIDE, WALL_JUMP ->
                    // Wall contact breaks the fall.
                    player.m_183634_();
            case GROUND_POUND_START -> {
                // No fall damage during the pound; remember when it started so the
                // landing can be checked against it.
                PowerData.setNoFall(player, true);
                // The game time stored here is what GROUND_POUND_LAND later checks against
                // POUND_WINDOW.
                PowerData.setPoundStartedAt(player, level.m_46467_());
            }
            case TANOOKI_FLOAT, POWER_DRIFT, PROPELLER_SPIN,
                 WING_FLIGHT, WING_FLIGHT_UP, WING_FLIGHT_DOWN, WING_DIVE -> {
                // Server-side capability check: a move the player can't do right now
                // is dropped without sound or animation.
                if (!PowerMoves.accept(player, move)) {
                    // Returning here skips the sound and animation below too, not just the effect.
                    return;
                }
            }
            case GROUND_POUND_LAND -> {
                long startedAt = PowerData.poundStartedAt(player);

                // Zero means no pound is pending, so a landing without a prior start, or more than
                // 200 ticks after it, is ignored entirely.
                if (startedAt == 0 || level.m_46467_() - startedAt > POUND_WINDOW) return;

                // Clearing the start time first makes a second landing packet for the same pound
                // fail the check above.
                PowerData.setPoundStartedAt(player, 0);
                player.m_183634_();
                impact(player, level);
            }
            default -> { /* sound and animation only, handled below */ }
        }

        SoundEvent sound = move.soundFor(player);

        if (sound != null) {
            level.m_6263_(player, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    sound, SoundSource.PLAYERS, 1, 1);
        }
        if (move.animated()) {
            PSNetwork.sendAnimationToOthers(player, move);
        }
    }

    /**
     * A client's claim that it punched a block: revalidated here (loaded chunk,
     * height, range, per-player rate) before the block gets bumped.
     */
    public static void hitBlock(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.m_284548_();

        if (!level.m_46749_(pos)) return;

        BlockState state = level.m_8055_(pos);

        if (!(state.m_60734_() instanceof Bumpable bumpable)) return;

        long now = level.m_46467_();

        // Per-player rate limit
        if (now - PowerData.lastBumpAt(player) < 4) return;

        // Only blocks around head height can be hit, with some slack
        double headY = player.m_20191_().f_82292_;

        // The block's Y must fall within 0.6 below to 1.0 above the bounding box top.
        if (pos.m_123342_() < headY - 0.6 || pos.m_123342_() > headY + 1.0) return;
        // m_82531_ is a squared distance, so this limit is a reach of 2 blocks from the block
        // centre.
        if (Vec3.m_82512_(pos).m_82531_(player.m_20185_(), headY, player.m_20189_()) > 4.0) return;

        PowerData.setLastBumpAt(player, now);
        bumpable.bump(level, pos, state, player, false);
    }

    /** Ground pound landing: bump what was stood on, hit and knock back nearby mobs — size- and shell-scaled. */
    private static void impact(ServerPlayer player, ServerLevel level) {
        // Radius, damage and particle spread all multiply by this; at scale 2 a shell pound
        // reaches 10 blocks and deals 14.
        float scale = PowerData.state(player).render; // growth widens the whole area
        AABB body = player.m_20191_();
        BlockPos ground = BlockPos.m_274561_(player.m_20185_(), body.f_82289_ - 0.3, player.m_20189_());
        BlockState stood = level.m_8055_(ground);

        if (stood.m_60734_() instanceof Bumpable bumpable) {
            bumpable.bump(level, ground, stood, player, true);
        }

        // MEGA adds its own slam
        if (PowerData.state(player) == PowerState.MEGA) {
            PowerEvents.megaSlam(player, level);
        }

        // The shell widens the blast, hits harder and knocks back farther
        boolean shell = BowserShellItem.isWorn(player);
        double radius = (shell ? 5.0 : 2.5) * scale;
        float damage = (shell ? 7f : 4f) * scale;
        // Cleared in finally so an exception from a hurt handler cannot leave the flag set for
        // unrelated damage.
        pounding = true;

        try {
            for (LivingEntity target : level.m_6443_(LivingEntity.class,
                    body.m_82377_(radius, shell ? 1.5 : 0.5, radius),
                    e -> !(stood.m_60734_() instanceof PowBlock) && e != player && e.m_6084_())) {
                // Knock back away from the pounder; only hostile mobs take damage.
                target.m_147240_(shell ? 1.0 : 0.6,
                        player.m_20185_() - target.m_20185_(), player.m_20189_() - target.m_20189_());
                if (target instanceof Enemy) {
                    target.m_6469_(player.m_269291_().m_269075_(player), damage);
                }
            }
        } finally {
            pounding = false;
        }

        // Air has no block particles to show, so the dust burst is skipped.
        if (!stood.m_60795_()) {
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, stood),
                    player.m_20185_(), body.f_82289_, player.m_20189_(), shell ? 90 : 30,
                    (shell ? 2.0 : 0.6) * scale, 0.1, (shell ? 2.0 : 0.6) * scale, 0.15);
        }

        // Shell landing: an extra burst at the impact and a ring of particles at the blast radius.
        if (shell) {
            level.m_8767_(ParticleTypes.f_123813_, player.m_20185_(), body.f_82289_ + 0.15,
                    player.m_20189_(), 2, 0.5, 0.0, 0.5, 0.0);
            level.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), body.f_82289_ + 0.15,
                    player.m_20189_(), 50, 2.0, 0.15, 2.0, 0.12);
            for (int i = 0; i < 24; i++) {
                // 24 evenly spaced points, 15 degrees apart, drawn at the same radius as the
                // damage area.
                double angle = i * Math.PI * 2.0 / 24.0;
                level.m_8767_(ParticleTypes.f_123744_, player.m_20185_() + Math.cos(angle) * radius,
                        body.f_82289_ + 0.1, player.m_20189_() + Math.sin(angle) * radius,
                        1, 0.0, 0.05, 0.0, 0.01);
            }
        }
    }
}
