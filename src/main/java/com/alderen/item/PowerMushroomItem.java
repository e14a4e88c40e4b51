/*
 * Makes a power-up mushroom that can be eaten or placed. Sneak-using it on a block places the
 * mushroom block, and a plain use starts the base item use. Before that use starts, the SUPER and
 * MEGA kinds must pass Powers.hasRoomFor for the state they grow into. When the use finishes on a
 * server player, Powers.eat applies the kind.
 */
package com.alderen.item;

import com.alderen.core.MushroomKind;
import com.alderen.core.PowerState;
import com.alderen.core.Powers;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * Power-up mushroom: eating one applies its power to the player, while
 * sneak-using it on a block places the mushroom block.
 */
public class PowerMushroomItem extends BlockItem {
    private final MushroomKind kind;

    public PowerMushroomItem(MushroomKind kind, Block block, Properties properties) {
        super(block, properties);
        this.kind = kind;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // Only a sneaking player places the block. Without a player, or without sneaking, the use
        // passes, so the regular use path can run instead.
        if (context.m_43723_() != null && context.m_43723_().m_6144_()) {
            InteractionResult result = this.m_40576_(new BlockPlaceContext(context));
            // A placement result whose m_19077_ check is false becomes FAIL rather than being
            // returned.
            return result.m_19077_() ? result : InteractionResult.FAIL;
        }
        return InteractionResult.PASS;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // While sneaking the mushroom is not eaten, so it can be placed instead.
        if (player.m_6144_()) return InteractionResultHolder.m_19100_(player.m_21120_(hand));
        // Growing mushrooms need room for the larger body.
        PowerState growsInto = switch (kind) {
            case SUPER -> PowerState.SUPER;
            case MEGA -> PowerState.MEGA;
            // Other kinds do not change the player's size, so they skip the room check.
            default -> null;
        };
        if (growsInto != null && !Powers.hasRoomFor(player, growsInto)) {
            player.m_5661_(Component.m_237115_("message.alderen.no_room"), true);
            // The stack is returned unchanged and the base use is not called.
            return InteractionResultHolder.m_19100_(player.m_21120_(hand));
        }
        return super.m_7203_(level, player, hand);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // The base result is computed first and returned as is; the power is applied after it.
        ItemStack result = super.m_5922_(stack, level, entity);
        // Client-side calls and non-player entities get only the base behavior.
        if (entity instanceof ServerPlayer player) Powers.eat(player, this.kind);
        return result;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The key is the item's description id plus ".tooltip", so each mushroom item needs its
        // own entry.
        tooltip.add(Component.m_237115_(m_5524_() + ".tooltip").m_130940_(ChatFormatting.GRAY));
    }
}
