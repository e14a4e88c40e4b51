/*
 * Caged Toad with a horizontal facing. Using the cage and stepping on it both lead, on the server,
 * to tryOpen. Use reports a refusal to the player, but stepping fails silently. tryOpen checks
 * that the cage is still there and that dungeon protection allows it; creative players bypass that
 * protection. It then plays the break effect, removes the cage, spawns a Toad, records the
 * rescuer, drops a mushroom key, plays a sound and sends a chat message.
 */
package com.alderen.block;

import com.alderen.ModEntities;
import com.alderen.ModRegistry;
import com.alderen.ModSounds;
import com.alderen.dungeon.DungeonProtection;
import com.alderen.entity.ToadEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The Toad in his cage. Using or stepping on the cage frees the Toad, credits that player
 * with the rescue and drops a mushroom key, unless the spot is dungeon-protected and the
 * player is not in creative mode.
 */
public class LockedToadBlock extends HorizontalDirectionalBlock {
    public LockedToadBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The cage faces opposite the placer's horizontal facing, so it looks back at them.
        return m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        if (level instanceof ServerLevel server && player instanceof ServerPlayer serverPlayer) {
            tryOpen(server, pos, serverPlayer, true);
        }
        // Success on the client makes the hand swing; the server returns consume.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_141947_(Level level, BlockPos pos, BlockState state, Entity entity) {
        // The default step behaviour still runs before the rescue attempt.
        super.m_141947_(level, pos, state, entity);
        if (level instanceof ServerLevel server && entity instanceof ServerPlayer player
                && !player.m_5833_()) {
            tryOpen(server, pos, player, false);
        }
    }

    public static boolean tryOpen(ServerLevel level, BlockPos pos, ServerPlayer player,
                                  boolean announceFailure) {
        // Because the block is re-read at pos, a second call after the cage is gone returns false
        // instead of spawning another Toad and key.
        if (!(level.m_8055_(pos).m_60734_() instanceof LockedToadBlock)) return false;
        if (DungeonProtection.isProtected(level, pos) && !player.m_7500_()) {
            if (announceFailure) {
                // Passing true shows the message above the hotbar rather than in chat.
                player.m_5661_(Component.m_237115_("message.alderen.toad_cage_guarded"), true);
            }
            return false;
        }

        // Level event 2001 plays the break particles and sound for the cage's state, so it has to
        // run before the removal on the next line.
        level.m_46796_(2001, pos, Block.m_49956_(level.m_8055_(pos)));
        level.m_7471_(pos, false);

        // If creation returns null, no Toad appears but the key still drops.
        ToadEntity toad = ModEntities.TOAD.get().m_20615_(level);
        if (toad != null) {
            // Placed at the centre of the block's base, with a random yaw from 0 to 360 degrees.
            toad.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                    level.f_46441_.m_188501_() * 360.0F, 0.0F);
            // Spawn setup uses the local difficulty at pos and runs before the Toad is added to
            // the world.
            toad.m_6518_(level, level.m_6436_(pos), MobSpawnType.EVENT, null, null);
            toad.m_20334_(0.0, 0.4, 0.0);
            level.m_7967_(toad);
            toad.rescuedBy(player);
        }

        ItemEntity mushroomKey = new ItemEntity(level, pos.m_123341_() + 0.5,
                pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                new ItemStack(ModRegistry.MUSHROOM_KEY.get()));
        // A 10-tick pickup delay keeps the key from being collected at once.
        mushroomKey.m_32010_(10);
        level.m_7967_(mushroomKey);

        level.m_5594_(null, pos, ModSounds.TOAD_WAHOO.get(), SoundSource.NEUTRAL, 1.0F, 1.0F);
        // Passing false sends this one to chat.
        player.m_5661_(Component.m_237115_("message.alderen.toad_freed"), false);
        return true;
    }
}
