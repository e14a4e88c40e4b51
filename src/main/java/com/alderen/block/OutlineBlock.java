/*
 * Toggles a block between passable and solid through its ACTIVE state. activate writes the active
 * state and schedules a tick on this block after the given delay, and the tick handler writes the
 * state back to inactive. The collision shape, the m_7420_ answer and the m_7749_ value all read
 * ACTIVE, so a caller only needs activate and the rest follows from the state.
 */
package com.alderen.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A block that is only solid while active. {@link #activate} makes it solid for a given number of
 * ticks, after which it returns to its passable state.
 */
public class OutlineBlock extends Block {
    /** Solid and light-blocking while true. */
    public static final BooleanProperty ACTIVE = BooleanProperty.m_61465_("active");

    public OutlineBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state is inactive, so a newly placed block starts passable until activate is
        // called.
        m_49959_(f_49792_.m_61090_().m_61124_(ACTIVE, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(ACTIVE);
    }

    public void activate(ServerLevel level, BlockPos pos, BlockState state, int duration) {
        level.m_7731_(pos, state.m_61124_(ACTIVE, true), 3);
        // The state is written before the tick is scheduled, so the block is solid for the whole
        // delay until the scheduled tick clears it.
        level.m_186460_(pos, this, duration);
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The guard skips the write when the block is already inactive, for example when a tick
        // arrives after something else cleared ACTIVE.
        if (state.m_61143_(ACTIVE)) {
            level.m_7731_(pos, state.m_61124_(ACTIVE, false), 3);
        }
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.m_61143_(ACTIVE) ? Shapes.m_83144_() : Shapes.m_83040_();
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        // The inverse of ACTIVE: this returns true only while the block is passable.
        return !state.m_61143_(ACTIVE);
    }

    @Override
    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
        // Active blocks use the superclass value; inactive ones always return 1.0F.
        return state.m_61143_(ACTIVE) ? super.m_7749_(state, level, pos) : 1.0F;
    }
}
