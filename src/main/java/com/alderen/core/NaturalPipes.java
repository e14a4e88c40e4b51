/*
 * Links natural warp pipes in the kingdom dimension when a player uses one. If the pipe's stored
 * partner still points back, prepare only checks that partner's exit. Otherwise it forgets the
 * stale link and allows one search per pipe every 100 game ticks. A search picks a random free
 * pipe within 96 blocks whose exit fits the player, then links both ways. safeExit tests the exit
 * space at either end.
 */
package com.alderen.core;

import com.alderen.ModRegistry;
import com.alderen.block.entity.WarpPipeBlockEntity;
import com.alderen.kingdom.ModKingdom;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Natural warp pipes in the kingdom dimension: a pipe without a destination uses its linked partner
 * when it has one, and otherwise scans nearby loaded chunks for another free natural pipe and links
 * the two. {@link #safeExit} makes sure the player fits at both ends.
 */
public final class NaturalPipes {
    private static final int RADIUS = 96;
    private NaturalPipes() {}

    /**
     * A pipe takes part only if it is a natural route, unlocked, a warp pipe block entity on a
     * warp pipe block, and without a target dimension.
     */
    private static boolean eligible(WarpPipeBlockEntity be) {
        return be.naturalRoute() && be.lockPos() == null && be.m_58903_() == ModRegistry.WARP_PIPE_BE.get() && be.m_58900_().m_60713_(ModRegistry.WARP_PIPE.get())
                && be.targetDim() == null;
    }

    public static boolean prepare(ServerPlayer player, ServerLevel level, WarpPipeBlockEntity origin) {
        if (!level.m_46472_().equals(ModKingdom.DIMENSION) || !eligible(origin)) return false;
        BlockPos here = origin.m_58899_();
        BlockPos partner = origin.targetPos();
        if (partner != null) {
            // Only an already loaded chunk is used; if the partner's chunk isn't loaded the
            // attempt fails and the old link is kept.
            LevelChunk chunk = level.m_7726_().m_7131_(partner.m_123341_() >> 4, partner.m_123343_() >> 4);
            if (chunk == null) return false;
            // an existing pair that still points back here
            if (chunk.m_7702_(partner) instanceof WarpPipeBlockEntity other && eligible(other) && here.equals(other.targetPos()))
                return safeExit(player, level, partner);
            // A partner that is gone, ineligible or linked elsewhere is forgotten before searching
            // anew.
            origin.resetAutoTarget();
        }
        long now = level.m_46467_();
        if (now < origin.nextAutoSearch()) return false;
        // The delay is set before any check, so even a failed search waits 100 ticks.
        origin.delayAutoSearch(now + 100L);
        // The link goes both ways, so this pipe must also be a usable exit before any scan.
        if (!safeExit(player, level, here)) return false;
        List<WarpPipeBlockEntity> free = new ArrayList<>();
        // Shifting by 4 turns block bounds into chunk columns covering a square of side 192; the
        // squared-distance test trims it to a circle. Example: x = 100 scans chunk columns 0 to
        // 12.
        for (int cx = (here.m_123341_() - RADIUS) >> 4; cx <= (here.m_123341_() + RADIUS) >> 4; cx++) {
            for (int cz = (here.m_123343_() - RADIUS) >> 4; cz <= (here.m_123343_() + RADIUS) >> 4; cz++) {
                LevelChunk chunk = level.m_7726_().m_7131_(cx, cz);
                if (chunk == null) continue;
                for (BlockEntity ent : chunk.m_62954_().values())
                    if (ent instanceof WarpPipeBlockEntity other && other != origin && eligible(other) && !other.hasTarget()
                        && here.m_123331_(other.m_58899_()) <= RADIUS * RADIUS && safeExit(player, level, other.m_58899_()))
                        free.add(other);
            }
        }
        if (free.isEmpty()) return false;
        // A random free pipe is chosen; the two are linked to each other.
        WarpPipeBlockEntity match = free.get(level.f_46441_.m_188503_(free.size()));
        origin.setAutoTarget(match.m_58899_());
        match.setAutoTarget(here);
        return true;
    }

    /** Whether the player fits at the pipe's exit, inside the world, loaded chunks and away from hazards. */
    static boolean safeExit(ServerPlayer player, ServerLevel level, BlockPos pipe) {
        Direction out = Warps.exitDirection(level.m_8055_(pipe));
        // The exit is the block above for UP, two blocks below for DOWN, and the adjacent block
        // otherwise.
        BlockPos exit = out == Direction.UP ? pipe.m_7494_()
            : out == Direction.DOWN ? pipe.m_6625_(2) : pipe.m_121945_(out);
        Vec3 dest = Vec3.m_82539_(exit);
        // The player's own box is moved to the exit point, so the test uses the player's real
        // size.
        AABB body = player.m_20191_().m_82383_(dest.m_82546_(player.m_20182_()));
        if (body.f_82289_ < level.m_141937_() || body.f_82292_ >= level.m_151558_()) return false;
        if (!level.m_6857_().m_61935_(body)) return false;
        // Widened by 0.05 and stretched 0.1 downward, this box also covers the blocks the player
        // would stand on.
        AABB below = body.m_82377_(0.05, 0, 0.05).m_82363_(0, -0.1, 0);
        // Every chunk this box touches must already be loaded.
        for (int cx = Mth.m_14107_(below.f_82288_) >> 4; cx <= Mth.m_14107_(below.f_82291_) >> 4; cx++)
            for (int cz = Mth.m_14107_(below.f_82290_) >> 4; cz <= Mth.m_14107_(below.f_82293_) >> 4; cz++)
                if (level.m_7726_().m_7131_(cx, cz) == null) return false;
        if (!level.m_45756_(player, body)) return false;
        for (BlockPos spot : BlockPos.m_121940_(BlockPos.m_274561_(below.f_82288_, below.f_82289_, below.f_82290_), BlockPos.m_274561_(below.f_82291_, below.f_82292_, below.f_82293_))) {
            BlockState st = level.m_8055_(spot);
            // Any fluid, a block in the tag or one of the four listed blocks inside that box
            // rejects the exit.
            if (!st.m_60819_().m_76178_() || st.m_204336_(BlockTags.f_13076_) || st.m_60713_(Blocks.f_50450_) || st.m_60713_(Blocks.f_50128_) || st.m_60713_(Blocks.f_50685_) || st.m_60713_(Blocks.f_152499_)) return false;
        }
        return true;
    }
}
