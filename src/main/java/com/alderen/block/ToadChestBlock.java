/*
 * Implements a locked chest that opens only for a player holding a Mushroom Key. A right-click is
 * handled on the server, where unlock checks the block and the held item. On success the block is
 * swapped for a vanilla chest facing the same way and given the mod loot table, and the key is
 * spent unless the player is in creative mode. On failure a locked sound and a status message are
 * shown instead. The static unlock can also be called on its own, because it re-checks the block
 * at pos itself.
 */
package com.alderen.block;

import com.alderen.ModRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Toad's custom chest: only openable with a Mushroom Key. Unlocking converts the
 * tile in place to a vanilla chest (facing preserved), fills it from the mod
 * loot table, plays the unlock flourish, and the key is consumed (creative keeps it).
 */
public class ToadChestBlock extends HorizontalDirectionalBlock {

    public static final ResourceLocation LOOT = new ResourceLocation("alderen", "chests/toad_chest");

    public ToadChestBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The front is set opposite the placer's horizontal facing, so the chest faces the player
        // who placed it.
        return this.m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Both casts are needed because unlock works with server types; on the client nothing
        // changes and only the sided result is returned.
        if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
            if (!unlock(serverLevel, pos, serverPlayer, hand)) {
                serverLevel.m_5594_(null, pos, SoundEvents.f_11748_, SoundSource.BLOCKS, 1.0f, 1.0f);
                serverPlayer.m_5661_(Component.m_237115_("message.alderen.toad_chest_locked"), true);
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /** Unlocks the chest at pos if the player holds a Mushroom Key. Returns whether it unlocked. */
    public static boolean unlock(ServerLevel level, BlockPos pos, ServerPlayer player, InteractionHand hand) {
        BlockState state = level.m_8055_(pos);
        // Reading the state at pos again lets callers pass any position; anything other than a
        // Toad chest there is refused, including one already turned into a vanilla chest.
        if (!(state.m_60734_() instanceof ToadChestBlock)) {
            return false;
        }
        ItemStack held = player.m_21120_(hand);
        if (!held.m_150930_(ModRegistry.MUSHROOM_KEY.get())) {
            return false;
        }
        // One key is spent before the swap, and only outside creative mode.
        if (!player.m_150110_().f_35937_) {
            held.m_41774_(1);
        }

        // Facing is read before the block is replaced, because the old state is lost afterwards.
        // The loot table is then set on the new chest's block entity, which exists only once the
        // chest is placed.
        Direction facing = state.m_61143_(f_54117_);
        level.m_7731_(pos, Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, facing), 3);
        RandomizableContainerBlockEntity.m_222766_(level, level.f_46441_, pos, LOOT);
        level.m_5594_(null, pos, SoundEvents.f_11749_, SoundSource.BLOCKS, 1.0f, 1.0f);
        // 14 particles spread by 0.5, 0.4 and 0.5 around a point centred on top of the block.
        level.m_8767_(ParticleTypes.f_123748_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
                14, 0.5, 0.4, 0.5, 0.05);
        player.m_5661_(Component.m_237115_("message.alderen.toad_chest_opened"), true);
        return true;
    }
}
