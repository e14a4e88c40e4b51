package com.alderen.block;

import com.alderen.core.Coins;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A floating coin. A living, non-spectator player touching it collects one coin
 * via {@link Coins#collect} and the block is removed.
 */
public class FloatingCoinBlock extends Block {
    /**
     * A thin upright plate: 12 wide, 14 tall and 2 deep, in pixels.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(2, 1, 7, 14, 15, 9);

    public FloatingCoinBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Collection runs only on the server so the coin is credited once.
        if (level.f_46443_) return;
        // Dead players and spectators pass through without collecting.
        if (!(entity instanceof ServerPlayer player) || !player.m_6084_() || player.m_5833_()) return;
        // Remove the coin and credit it to the player.
        level.m_7471_(pos, false);
        // The block is removed first, so a second touch in the same tick finds no coin.
        Coins.collect(player, 1, pos);
    }
}
