package com.alderen.core;

import com.alderen.block.SneakInteractable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Runs the "stand there and hold Shift" interactions, server side.
 *
 * <p>A player counts while they hold Shift on top of, or right beside, a
 * {@link SneakInteractable}; moving to a different block restarts the count,
 * and releasing Shift drops it.</p>
 */
public final class SneakInteractions {

    /**
     * Progress is bound to one block position, so the count restarts as soon as the target block
     * changes.
     */
    private record Progress(BlockPos pos, int ticks) {}

    /**
     * The maps are keyed by player UUID and kept on the server; they are cleared on logout so they
     * do not grow without limit.
     */
    private static final Map<UUID, Progress> PROGRESS = new HashMap<>();

    /** Set by {@link #requireRelease}, wiped once Shift comes up. */
    private static final Set<UUID> AWAITING_RELEASE = new HashSet<>();

    private SneakInteractions() {}

    /**
     * Forget anything in progress and keep it forgotten until Shift is released.
     */
    public static void requireRelease(ServerPlayer player) {
        // The flag is set before the progress is dropped, so the next tick cannot begin a new
        // count while Shift is still held.
        AWAITING_RELEASE.add(player.m_20148_());
        PROGRESS.remove(player.m_20148_());
    }

    @SubscribeEvent
    public static void onTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        UUID id = player.m_20148_();
        // Releasing Shift is the only thing that clears the awaiting-release flag.
        if (!player.m_6144_()) {
            AWAITING_RELEASE.remove(id);
            PROGRESS.remove(id);
            return;
        }
        // Spectators and riding players never make progress, and neither does anyone who has not
        // yet let go of Shift.
        if (AWAITING_RELEASE.contains(id) || player.m_5833_() || player.m_20159_()) {
            PROGRESS.remove(id);
            return;
        }

        ServerLevel level = player.m_284548_();
        BlockPos target = find(player, level);
        if (target == null) {
            PROGRESS.remove(id);
            return;
        }

        BlockState state = level.m_8055_(target);
        // The cast holds because find only returns positions whose block is a SneakInteractable.
        SneakInteractable block = (SneakInteractable) state.m_60734_();

        Progress previous = PROGRESS.get(id);
        int ticks = previous != null && previous.pos().equals(target) ? previous.ticks() + 1 : 1;
        PROGRESS.put(id, new Progress(target, ticks));

        // The start runs only on the first tick and completion only on the exact tick, so each
        // fires once per hold; if sneakTicks is 1 both fire on the same tick.
        if (ticks == 1) {
            block.onSneakStart(player, level, target, state);
        }
        if (ticks == block.sneakTicks()) {
            block.onSneakComplete(player, level, target, state);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        PROGRESS.remove(event.getEntity().m_20148_());
        AWAITING_RELEASE.remove(event.getEntity().m_20148_());
    }

    /** The {@link SneakInteractable} this player is eligible to work, if any. */
    @Nullable
    private static BlockPos find(ServerPlayer player, ServerLevel level) {
        AABB box = player.m_20191_();

        // Blocks underfoot win over blocks in front. The centre is checked first, then the four
        // corners of the bounding box, so a player standing across an edge still finds the block.
        if (player.m_20096_()) {
            // A thin slice just under the boots: the block you stand ON.
            double y = box.f_82289_ - 0.05;
            double[][] points = {
                    {player.m_20185_(), player.m_20189_()},
                    {box.f_82288_, box.f_82290_}, {box.f_82291_, box.f_82290_},
                    {box.f_82288_, box.f_82293_}, {box.f_82291_, box.f_82293_}
            };
            for (double[] p : points) {
                BlockPos pos = BlockPos.m_274561_(p[0], y, p[1]);
                BlockState state = level.m_8055_(pos);
                if (state.m_60734_() instanceof SneakInteractable block && block.acceptsFromAbove(state)) {
                    return pos;
                }
            }
        }

        // The block in front at foot or head height, only when the player is
        // within SIDE_REACH of its face.
        Direction facing = player.m_6350_();
        // Only the four horizontal facings can pass; for vertical facing directions gapTo returns
        // MAX_VALUE.
        for (BlockPos base : new BlockPos[]{player.m_20183_(), player.m_20183_().m_7494_()}) {
            BlockPos front = base.m_121945_(facing);
            BlockState state = level.m_8055_(front);
            if (state.m_60734_() instanceof SneakInteractable block
                    && (block.acceptsFromSide(state, facing))
                    && gapTo(box, front, facing) < SIDE_REACH) {
                return front;
            }
        }
        return null;
    }

    /** Horizontal distance from the player's near face to a block, measured along {@code facing}. */
    private static double gapTo(AABB box, BlockPos block, Direction facing) {
        return switch (facing) {
            case EAST -> block.m_123341_() - box.f_82291_;
            case WEST -> box.f_82288_ - (block.m_123341_() + 1);
            case SOUTH -> block.m_123343_() - box.f_82293_;
            case NORTH -> box.f_82290_ - (block.m_123343_() + 1);
            // MAX_VALUE is never below SIDE_REACH, so up and down never count as beside.
            default -> Double.MAX_VALUE;
        };
    }

    /** Largest gap to a block in front that still counts as standing beside it. */
    private static final double SIDE_REACH = 0.15;
}
