/*
 * Supplies a warp pipe variant whose behaviour comes from WarpPipeBlock except block-entity
 * creation.
 */
package com.alderen.dungeon;

import com.alderen.ModDungeon;
import com.alderen.block.WarpPipeBlock;
import com.alderen.block.entity.WarpPipeBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A warp pipe identical to {@link com.alderen.block.WarpPipeBlock} but on the
 * {@link ModDungeon#DIMENSION_PIPE_BE} block entity type.
 */
public class DimensionPipeBlock extends WarpPipeBlock {

    public DimensionPipeBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each placed pipe gets a WarpPipeBlockEntity registered under DIMENSION_PIPE_BE, so
        // lookups of block entities by that type find these pipes.
        return new WarpPipeBlockEntity(ModDungeon.DIMENSION_PIPE_BE.get(), pos, state);
    }
}
