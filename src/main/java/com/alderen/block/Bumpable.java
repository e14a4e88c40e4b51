package com.alderen.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A block that reacts when a player bumps it.
 */
public interface Bumpable {
    /**
     * topHit tells whether the player struck the top face rather than another side.
     */
    void bump(ServerLevel level, BlockPos pos, BlockState state, ServerPlayer player, boolean topHit);
}
