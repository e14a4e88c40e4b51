/*
 * Gives the player the item's power state when used in the air, and places the item's block when
 * used on a block under the condition the class comment describes. The use-on-block handler builds
 * a placement context and turns any unsuccessful placement into FAIL. The in-air handler reads the
 * player's current state from PowerData. It stops if the state already equals this item's power,
 * and checks Powers.hasRoomFor only for small states. Powers.powerUp runs only for a ServerPlayer,
 * which also spends one item unless the ability flag f_35937_ is set.
 */
package com.alderen.item;

import com.alderen.core.PowerData;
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/** A power-up item: using it grants its {@code power}; crouching while using it on a block places
 * it as a block instead. */
public class PowerUpItem extends BlockItem {
    /**
     * The state handed to Powers.powerUp, and compared with the player's current state so that a
     * repeat use does nothing.
     */
    private final PowerState power;

    public PowerUpItem(PowerState power, Block block, Item.Properties properties) {
        super(block, properties);
        this.power = power;
    }

    public PowerState power() { return power; }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // A use-on context may carry no player, so the null check comes first; placement is tried
        // only when a player is present and m_6144_ is true for them.
        if (context.m_43723_() != null && context.m_43723_().m_6144_()) {
            InteractionResult result = m_40576_(new BlockPlaceContext(context));
            // A placement result for which m_19077_ is false becomes FAIL rather than being
            // returned as it is.
            return result.m_19077_() ? result : InteractionResult.FAIL;
        }
        return InteractionResult.PASS;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (player.m_6144_() || PowerData.state(player) == power) {
            return InteractionResultHolder.m_19100_(stack);
        }
        // Only states that are neither big nor MEGA must pass Powers.hasRoomFor; on failure the
        // no_room message is sent with true as the second argument and the stack is kept.
        if (!PowerData.state(player).big()
                && PowerData.state(player) != PowerState.MEGA
                && !Powers.hasRoomFor(player, power)) {
            player.m_5661_(Component.m_237115_("message.alderen.no_room"), true);
            return InteractionResultHolder.m_19100_(stack);
        }
        // On the client the stack is returned without any change, and level.f_46443_ becomes the
        // second argument of m_19092_.
        if (player instanceof ServerPlayer serverPlayer) {
            Powers.powerUp(serverPlayer, power);
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The key is the item's m_5524_ id plus ".tooltip", so every item needs its own
        // translation under that key.
        tooltip.add(Component.m_237115_(m_5524_() + ".tooltip")
                .m_130940_(ChatFormatting.GRAY));
    }
}
