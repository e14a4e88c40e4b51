package com.alderen.block;

import com.alderen.block.entity.WarpPipeBlockEntity;
import com.alderen.core.Warps;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * Warp pipe: sneaking on its mouth for a moment sends the player through it with
 * {@link Warps#enter}. The mouth faces any of the six directions; a sideways pipe is entered by
 * sneaking while facing its mouth. The destination lives in its {@link WarpPipeBlockEntity}.
 */
public class WarpPipeBlock extends Block implements EntityBlock, SneakInteractable {
    /** The direction the pipe's mouth opens to. */
    public static final DirectionProperty FACING = BlockStateProperties.f_61372_;

    public WarpPipeBlock(BlockBehaviour.Properties props) {
        super(props);
        // The default state opens upward, the only facing that can be entered from above.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.UP));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // This runs inside the superclass constructor, so FACING already exists when the
        // constructor sets the default state.
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The mouth faces back at the placer, so a pipe placed while looking down opens upward.
        return m_49966_().m_61124_(FACING, context.m_7820_().m_122424_());
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new WarpPipeBlockEntity(pos, state);
    }

    @Override
    public int sneakTicks() {
        // Ten ticks of sneaking, half a second at 20 ticks per second, before the warp fires.
        return 10;
    }

    @Override
    public boolean acceptsFromAbove(BlockState state) {
        // Only an upward mouth can be entered by sneaking on top. A pipe facing down or sideways
        // never can.
        return state.m_61143_(FACING) == Direction.UP;
    }

    /**
     * playerFacing is where the player looks. A player looking east can enter a pipe whose mouth
     * faces west.
     */
    @Override
    public boolean acceptsFromSide(BlockState state, Direction playerFacing) {
        // Only a sideways pipe whose mouth faces the player can be entered from beside it.
        return state.m_61143_(FACING) == playerFacing.m_122424_();
    }

    @Override
    public void onSneakComplete(ServerPlayer player, ServerLevel level, BlockPos pos, BlockState state) {
        // Only the pipe position is passed on; the destination stays in the pipe's block entity.
        Warps.enter(player, level, pos);
    }

    /**
     * Rotation and mirroring keep the facing consistent when templates are transformed.
     */
    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Horizontal rotation leaves UP and DOWN mouths unchanged, so an upward pipe in a rotated
        // template stays enterable from above.
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // The mirror gives the rotation that maps this facing to its mirror image. Only mouths
        // along the mirrored axis turn around; vertical ones never change.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }
}
