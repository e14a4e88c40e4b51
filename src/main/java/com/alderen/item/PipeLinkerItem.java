/*
 * Links two warp pipes through two uses on the server. The first use stores the clicked pipe's
 * position and dimension id in the stack's tag. The second sets each pipe's target to the other
 * and then clears the stored keys. Sneak-using a pipe clears that pipe's target instead. While a
 * position is stored, m_5812_ returns true for the stack.
 */
package com.alderen.item;

import com.alderen.ModSounds;
import com.alderen.block.WarpPipeBlock;
import com.alderen.block.entity.WarpPipeBlockEntity;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * The Pipe Linker: link two warp pipes together. Use it on one pipe to store
 * it, use it on a second to bind the pair to each other. Sneak-use to unlink.
 */
public class PipeLinkerItem extends Item {
    /**
     * Tag keys: the position is stored as a long and the dimension as its id string.
     */
    private static final String POS = "LinkPos";
    private static final String DIM = "LinkDim";

    public PipeLinkerItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        Player player = context.m_43723_();
        // Uses without a player, or on any block that is not a WarpPipeBlock, pass to other
        // handling.
        if (player == null || !(level.m_8055_(pos).m_60734_() instanceof WarpPipeBlock)) return InteractionResult.PASS;
        // The client only reports success; all tag and pipe changes happen on the server.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (!(level.m_7702_(pos) instanceof WarpPipeBlockEntity pipe)) return InteractionResult.PASS;
        ItemStack stack = context.m_43722_();
        // Sneaking clears only this pipe's target; any position stored on the stack and the other
        // pipe's target stay as they are.
        if (player.m_6144_()) {
            pipe.clearTarget();
            player.m_5661_(Component.m_237115_("message.alderen.pipe_unlinked"), true);
            return InteractionResult.CONSUME;
        }
        CompoundTag tag = stack.m_41783_();
        // No stored position means this is the first pipe of a pair.
        if (tag == null || !tag.m_128441_(POS)) {
            stack.m_41784_().m_128356_(POS, pos.m_121878_());
            stack.m_41784_().m_128359_(DIM, level.m_46472_().m_135782_().toString());
            player.m_5661_(Component.m_237115_("message.alderen.pipe_stored"), true);
            return InteractionResult.CONSUME;
        }
        BlockPos firstPos = BlockPos.m_122022_(tag.m_128454_(POS));
        ResourceKey<Level> firstDim = ResourceKey.m_135785_(Registries.f_256858_,
                new ResourceLocation(tag.m_128461_(DIM)));
        // Using the stored pipe again keeps the stored position, so the player can still pick a
        // second pipe.
        if (firstPos.equals(pos) && firstDim == level.m_46472_()) {
            player.m_5661_(Component.m_237115_("message.alderen.pipe_same"), true);
            return InteractionResult.CONSUME;
        }
        // The first pipe's level is looked up by its stored dimension. If that level is not found,
        // or the block there is no longer a pipe, only the second pipe gets a target.
        ServerLevel firstLevel = level.m_7654_().m_129880_(firstDim);
        if (firstLevel != null && firstLevel.m_7702_(firstPos) instanceof WarpPipeBlockEntity first) {
            first.setTarget(level.m_46472_(), pos);
        }
        // This pipe gets its target whether or not the first pipe could be updated.
        pipe.setTarget(firstDim, firstPos);
        // Removing both keys ends the pair, so the next use starts storing again.
        stack.m_41749_(POS);
        stack.m_41749_(DIM);
        level.m_5594_(null, pos, ModSounds.PIPE.get(), SoundSource.BLOCKS, 0.6F, 1.2F);
        player.m_5661_(Component.m_237115_("message.alderen.pipe_linked"), true);
        return InteractionResult.CONSUME;
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // True only when the tag exists and holds a stored position.
        return stack.m_41783_() != null && stack.m_41783_().m_128441_(POS);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_(m_5524_() + ".tooltip").m_130940_(ChatFormatting.GRAY));
    }
}
