package com.alderen.block;

import com.alderen.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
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
 * The "!" block. Bumping it presses it for {@link #DURATION} ticks: every Outline Block
 * within {@link #RADIUS} blocks is activated for that time, and the block emits a full
 * redstone signal while pressed. It has no visual shape of its own.
 */
public class ExclamationBlock extends Block implements Bumpable {
    /**
     * Starts false; set true by bump and reset by the scheduled tick.
     */
    public static final BooleanProperty PRESSED = BooleanProperty.m_61465_("pressed");

    /** 30 seconds. */
    public static final int DURATION = 600;
    /** The radius around the block inside which Outline Blocks are activated. */
    public static final int RADIUS = 12;

    public ExclamationBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(PRESSED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(PRESSED);
    }

    @Override
    public VoxelShape m_5909_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }

    @Override
    public void bump(ServerLevel level, BlockPos pos, BlockState state, ServerPlayer player, boolean fromAbove) {
        // A second bump while pressed neither extends the press nor schedules another release.
        if (state.m_61143_(PRESSED)) return; // already pressed

        // Press, schedule the release and play the switch sound.
        level.m_7731_(pos, state.m_61124_(PRESSED, true), 3);
        // The release tick is what ends the press; without it the block would stay pressed and
        // powered indefinitely.
        level.m_186460_(pos, this, DURATION); // auto-release after DURATION ticks
        level.m_5594_(null, pos, ModSounds.SWITCH.get(), SoundSource.BLOCKS, 1.0F, 1.0F);

        // The scan covers a 25x25x25 cube, 15,625 positions, on every press; a larger RADIUS grows
        // it cubically.
        for (BlockPos p : BlockPos.m_121940_(pos.m_7918_(-RADIUS, -RADIUS, -RADIUS), pos.m_7918_(RADIUS, RADIUS, RADIUS))) {
            BlockState other = level.m_8055_(p);
            if (other.m_60734_() instanceof OutlineBlock outline) {
                // The loop reuses one mutable position, so it is copied with m_7949_ before being
                // handed on.
                outline.activate(level, p.m_7949_(), other, DURATION);
            }
        }
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Guards against a stray scheduled tick on a block that is not pressed, so no release
        // sound plays.
        if (!state.m_61143_(PRESSED)) return;
        level.m_7731_(pos, state.m_61124_(PRESSED, false), 3);
        level.m_5594_(null, pos, ModSounds.SWITCH.get(), SoundSource.BLOCKS, 1.0F, 0.7F);
    }

    @Override
    public boolean m_7899_(BlockState state) {
        return true;
    }

    @Override
    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Full strength 15 while pressed, 0 otherwise, in every direction.
        return state.m_61143_(PRESSED) ? 15 : 0;
    }
}
