/*
 * Two-block checkpoint pole whose halves are linked through the HALF property. Placement puts the
 * lower half at the clicked spot and the upper half directly above it. Each half turns to air when
 * its partner disappears, and in creative breaking the top also clears the bottom without drops.
 * Touching either half finds the flag and foot positions, forces the player's respawn point to the
 * foot in the current dimension, announces it and marks the flag raised; touching the same flag
 * again does nothing.
 */
package com.alderen.block;

import com.alderen.ModSounds;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Checkpoint flag: a two-block pole with a flag on top. Touching it sets the
 * player's respawn point at its foot and raises the flag.
 */
public class CheckpointFlagBlock extends HorizontalDirectionalBlock {
    public static final BooleanProperty RAISED = BooleanProperty.m_61465_("raised");
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.f_61401_;

    private static final VoxelShape FLAG = Block.m_49796_(6, 0, 6, 10, 16, 10);
    private static final VoxelShape POLE = Block.m_49796_(7, 0, 7, 9, 16, 9);

    public CheckpointFlagBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state carries HALF=UPPER, so any code that places the default state gets a
        // top half; player placement overrides it with LOWER.
        m_49959_(f_49792_.m_61090_()
                .m_61124_(f_54117_, Direction.NORTH)
                .m_61124_(RAISED, false)
                .m_61124_(HALF, DoubleBlockHalf.UPPER));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_, RAISED, HALF);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockPos pos = context.m_8083_();
        Level level = context.m_43725_();
        // Rejects placement (null) when the top half would be above the build limit or the space
        // above cannot be replaced, so the upper half always has room.
        if (pos.m_123342_() >= level.m_151558_() - 1
                || !level.m_8055_(pos.m_7494_()).m_60629_(context)) {
            return null;
        }
        // Facing is the opposite of the placer's direction, so the flag faces whoever placed it.
        return m_49966_()
                .m_61124_(f_54117_, context.m_8125_().m_122424_())
                .m_61124_(HALF, DoubleBlockHalf.LOWER);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state,
            @Nullable LivingEntity placer, ItemStack stack) {
        // Copies the placed state (same facing and RAISED) into the space above, changing only
        // HALF.
        level.m_7731_(pos.m_7494_(), state.m_61124_(HALF, DoubleBlockHalf.UPPER), 3);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction,
            BlockState neighborState, LevelAccessor level, BlockPos pos,
            BlockPos neighborPos) {
        DoubleBlockHalf half = state.m_61143_(HALF);
        // Fires only when the changed neighbour is the partner: the lower half reacts to the block
        // above, the upper half to the block below. It then turns to air when that neighbour is no
        // flag or is a flag of the same half, e.g. a lower half whose top was broken.
        if (direction.m_122434_() == Direction.Axis.Y
                && (half == DoubleBlockHalf.LOWER) == (direction == Direction.UP)
                && (!neighborState.m_60713_(this) || neighborState.m_61143_(HALF) == half)) {
            return Blocks.f_50016_.m_49966_();
        }
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // Limited to creative on the server and to breaking the top; in survival the bottom is
        // removed later through the shape update and drops normally.
        if (!level.f_46443_ && player.m_7500_() && state.m_61143_(HALF) == DoubleBlockHalf.UPPER) {
            BlockPos lower = pos.m_7495_();
            BlockState lowerState = level.m_8055_(lower);
            if (lowerState.m_60713_(this) && lowerState.m_61143_(HALF) == DoubleBlockHalf.LOWER) {
                // Remove the pole without drops and show its break particles.
                level.m_7731_(lower, Blocks.f_50016_.m_49966_(), 35);
                // Level event 2001 broadcasts the break effect for the removed state, excluding
                // the breaking player, who plays it locally.
                level.m_5898_(player, 2001, lower, Block.m_49956_(lowerState));
            }
        }
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Uses a thicker 4×4-pixel box for the flag half and a 2×2-pixel box for the pole.
        return state.m_61143_(HALF) == DoubleBlockHalf.UPPER ? FLAG : POLE;
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Only non-spectator server players set checkpoints; other entities touching the pole are
        // ignored.
        if (level.f_46443_ || !(entity instanceof ServerPlayer player) || player.m_5833_()) {
            return;
        }
        // Find the upper (flag) half, whichever half was touched.
        BlockPos flagPos = state.m_61143_(HALF) == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos;
        BlockState flagState = level.m_8055_(flagPos);
        // If the block above the lower half is not this flag, the touched block is treated as the
        // flag itself.
        if (!flagState.m_60713_(this)) {
            flagPos = pos;
            flagState = state;
        }
        BlockState below = level.m_8055_(flagPos.m_7495_());
        // Example: touching either half of a flag with its top at y=65 and pole at y=64 gives
        // flagPos y=65 and feet y=64.
        BlockPos feet = below.m_60713_(this) && below.m_61143_(HALF) == DoubleBlockHalf.LOWER
                ? flagPos.m_7495_() : flagPos;
        // Both position and dimension must match to skip, so the same coordinates in another
        // dimension still save.
        if (feet.equals(player.m_8961_())
                && level.m_46472_() == player.m_8963_()) {
            return; // already saved at this flag
        }
        // Forced respawn with the player's current yaw, and the built-in message turned off
        // because the action-bar text below replaces it.
        player.m_9158_(level.m_46472_(), feet, player.m_146908_(), true, false);
        level.m_5594_(null, flagPos, ModSounds.CHECKPOINT.get(), SoundSource.BLOCKS, 1f, 1f);
        player.m_5661_(
                Component.m_237115_("message.alderen.checkpoint"), true);
        // RAISED is only ever set to true here, so a flag stays raised once any player has touched
        // it.
        if (!flagState.m_61143_(RAISED)) {
            level.m_7731_(flagPos, flagState.m_61124_(RAISED, true), 3);
        }
    }
}
