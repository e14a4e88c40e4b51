package com.alderen.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Behaviour for the hold-sneak interaction pattern: sneak at a block for
 * {@link #sneakTicks()} to trigger its effect.
 */
public interface SneakInteractable {

    /** Ticks of sneaking required for the interaction to complete. */
    int sneakTicks();

    /** Whether a player standing directly above may interact with the block in this state. */
    boolean acceptsFromAbove(BlockState state);

    /** Whether a player beside the block, facing the given direction, may interact with it. */
    default boolean acceptsFromSide(BlockState state, Direction playerFacing) {
        // Side interaction is opt-in; blocks that only react from above need not override this.
        return false;
    }

    /** Called on the server when a player starts sneak-interacting with this block. */
    default void onSneakStart(ServerPlayer player, ServerLevel level, BlockPos pos, BlockState state) {
    }

    /** Called on the server once the full sneak duration has elapsed. */
    void onSneakComplete(ServerPlayer player, ServerLevel level, BlockPos pos, BlockState state);
}
