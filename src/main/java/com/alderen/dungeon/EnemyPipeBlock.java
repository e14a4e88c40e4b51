package com.alderen.dungeon;

import com.alderen.ModDungeon;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A visible pipe that works as an enemy spawner: it shares the spawner's block entity and spits
 * its enemies out of its mouth, which faces any of the six directions.
 */
public class EnemyPipeBlock extends DirectionalBlock implements EntityBlock {

    public EnemyPipeBlock(BlockBehaviour.Properties props) {
        super(props);
        // New pipes open upward by default, and placement overrides this from the placer's view.
        m_49959_(f_49792_.m_61090_().m_61124_(f_52588_, Direction.UP));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // This runs inside the superclass constructor, so the facing exists before the constructor
        // sets the default state.
        builder.m_61104_(f_52588_);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // The mouth faces back at the placer, so a pipe placed while looking down opens upward.
        return m_49966_().m_61124_(f_52588_, ctx.m_7820_().m_122424_());
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // This is the spawner's own block entity class, so the pipe saves the same data and spawns
        // by the same rules.
        return new EnemySpawnerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker on the client or for other entity types, so spawning runs only on the server.
        if (level.f_46443_ || type != ModDungeon.SPAWNER_BE.get()) {
            return null;
        }
        // The cast holds because the type was matched against the spawner's block entity type
        // above.
        return (lvl, pos, st, be) -> EnemySpawnerBlockEntity.serverTick(lvl, pos, st, (EnemySpawnerBlockEntity) be);
    }

    /** In creative, right-clicking with a spawn egg sets the pipe's entity, as on the spawner. */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The item is read from the interacting hand, so a spawn egg works from either hand.
        return EnemySpawnerBlock.configure(level, pos, player, player.m_21120_(hand));
    }

    /**
     * Rotation and mirroring keep the facing consistent when templates are transformed.
     */
    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Horizontal rotation leaves UP and DOWN mouths unchanged, so a pipe in a rotated template
        // still opens the same way vertically.
        return state.m_61124_(f_52588_, rotation.m_55954_(state.m_61143_(f_52588_)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // Mirroring turns only mouths along the mirrored axis; vertical mouths never change.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(f_52588_)));
    }
}
