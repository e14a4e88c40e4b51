package com.alderen.block;

import com.alderen.core.PowerData;
import com.alderen.core.PowerState;
import com.alderen.core.Powers;
import com.alderen.item.PowerUpItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A placed power-up (fire flower, ice flower, bubble flower, super leaf, propeller mushroom). It
 * needs a sturdy top face below it; a living, non-spectator player touching it gets the power of
 * the item that places it, the same as using that item, and the block is removed.
 */
public class FireFlowerBlock extends BushBlock {
    /** A small plant in the middle of the block, 10 pixels wide and 12 tall. */
    private static final VoxelShape SHAPE = Block.m_49796_(3, 0, 3, 13, 12, 13);

    public FireFlowerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Every state and context gets the same small shape, since the plant has no block state
        // properties of its own.
        return SHAPE;
    }

    @Override
    protected boolean m_6266_(BlockState state, BlockGetter level, BlockPos pos) {
        // It may only stand on a block whose top face is sturdy.
        return state.m_60783_(level, pos, Direction.UP);
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        // Survival depends only on the block directly below meeting the sturdy-top rule of
        // m_6266_, so changing that block decides whether the flower can stay.
        return m_6266_(level.m_8055_(below), level, below);
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Pickup runs only on the server so the power is granted once.
        if (level.f_46443_) return;
        // Non-player entities, dead players and spectators touch the block without taking it.
        if (!(entity instanceof ServerPlayer player) || !player.m_6084_() || player.m_5833_()) return;
        // One class serves every power-up block; the power comes from the item sharing its id.
        if (!(m_5456_() instanceof PowerUpItem item)) return;
        // The power granted is fixed by the item, so the same block class gives a different power
        // per registered id.
        PowerState power = item.power();
        // Same guards as using the item: nothing happens when the power is already held, or
        // when there is no room to grow into it.
        if (PowerData.state(player) == power) return;
        // The room check applies only when the current state is neither big() nor MEGA; other
        // states skip it.
        if (!PowerData.state(player).big()
                && PowerData.state(player) != PowerState.MEGA
                && !Powers.hasRoomFor(player, power)) return;
        // The block is removed first, so a second touch in the same tick finds nothing.
        level.m_7471_(pos, false);
        Powers.powerUp(player, power);
    }
}
