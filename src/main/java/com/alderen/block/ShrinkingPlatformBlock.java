/*
 * Runs a timed collapse for a thin platform. On the server, an entity stepping on it starts a
 * chain of delayed ticks that move STAGE from 0 to 2, shrinking the collision box at each step,
 * and then break it. The stage in the block state is the only state, and the collision shape reads
 * it directly. A regenerating platform waits at stage 3 with no collision and returns to stage 0
 * after REGROW_TICKS; any other platform is removed.
 */
package com.alderen.block;

import com.alderen.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Platform that starts to collapse when stepped on: it shrinks in steps, then breaks.
 * Depending on {@link #regenerates()} it either grows back after a while or is removed.
 */
public class ShrinkingPlatformBlock extends Block {

    /**
     * Collapse progress: 0 is intact, 1 and 2 are the shrunken steps, and 3 is the broken gap a
     * regenerating platform waits in; the value indexes SHAPES.
     */
    public static final IntegerProperty STAGE = IntegerProperty.m_61631_("stage", 0, 3);

    public static final int STEP_TICKS = 12;        // delay per shrink step
    public static final int REGROW_TICKS = 100;     // ~5 s until it's back

    /**
     * Every box is a 2-pixel slab at the top of the block, and each step insets the sides by 2.25
     * pixels: stage 1 spans 2.25 to 13.75 and stage 2 spans 4.5 to 11.5, while stage 3 has no box
     * at all.
     */
    private static final VoxelShape[] SHAPES = {
            Block.m_49796_(0, 14, 0, 16, 16, 16),
            Block.m_49796_(2.25, 14, 2.25, 13.75, 16, 13.75),
            Block.m_49796_(4.5, 14, 4.5, 11.5, 16, 11.5),
            Shapes.m_83040_(),
    };

    /** If false the block is removed for good once it collapses. */
    private final boolean regenerates;

    public ShrinkingPlatformBlock(BlockBehaviour.Properties properties, boolean regenerates) {
        super(properties);
        this.regenerates = regenerates;
        // A platform is always placed intact at stage 0.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(STAGE, 0));
    }

    public boolean regenerates() {
        return regenerates;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(STAGE);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        if (state.m_61143_(STAGE) == 3) return Shapes.m_83040_();
        return SHAPES[state.m_61143_(STAGE)];
    }

    @Override
    public void m_141947_(Level level, BlockPos pos, BlockState state, Entity entity) {
        if (level instanceof ServerLevel serverLevel) {
            trigger(serverLevel, pos, state);
        }
        super.m_141947_(level, pos, state, entity);
    }

    public void trigger(ServerLevel level, BlockPos pos, BlockState state) {
        // Only an intact platform starts a collapse. The pending-tick check stops an entity that
        // keeps standing on it during the first 12 ticks from replaying the sound and scheduling
        // the step again on every tick.
        if (state.m_61143_(STAGE) != 0) return;
        if (level.m_183326_().m_183582_(pos, this)) return;   // collapse already running
        level.m_186460_(pos, this, STEP_TICKS);
        level.m_5594_(null, pos, ModSounds.PLATFORM_SHRINK.get(), SoundSource.BLOCKS, 0.8f, 1.0f);
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Trace from a trigger: after 12 ticks stage 0 becomes 1 (pitch 1.0), after 12 more it
        // becomes 2 (pitch 1.2), and after 12 more it breaks, 36 ticks in all; a regenerating
        // platform is back at stage 0 after 100 further ticks.
        int stage = state.m_61143_(STAGE);
        if (stage == 3) {
            // Regrow time is over: the platform comes back at full size.
            level.m_7731_(pos, state.m_61124_(STAGE, 0), 3);
            level.m_5594_(null, pos, ModSounds.POWER_UP_SPAWN.get(), SoundSource.BLOCKS, 0.5f, 1.4f);
        } else if (stage < 2) {
            level.m_7731_(pos, state.m_61124_(STAGE, stage + 1), 3);
            level.m_186460_(pos, this, STEP_TICKS);
            level.m_5594_(null, pos, ModSounds.PLATFORM_SHRINK.get(), SoundSource.BLOCKS, 0.8f, 1.0f + stage * 0.2f);
        } else {
            level.m_5594_(null, pos, ModSounds.PLATFORM_BREAK.get(), SoundSource.BLOCKS, 1.0f, 1.0f);
            if (regenerates) {
                level.m_7731_(pos, state.m_61124_(STAGE, 3), 3);
                level.m_186460_(pos, this, REGROW_TICKS);
            } else {
                level.m_7471_(pos, false);   // one-shot: gone
            }
        }
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }
}
