package com.alderen.item;

import com.alderen.ModSounds;
import com.alderen.core.PowerData;
import com.alderen.core.PowerEvents;
import com.alderen.core.Powers;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * The Super Star: using it starts a star, with its touch kills, invulnerability, speed and music.
 * The countdown itself runs in {@link PowerEvents}.
 */
public class SuperStarItem extends Item {
    /** Ten seconds, well past the final STAR_ENDING warning ticks. */
    private static final int DURATION = 20 * 10;

    public SuperStarItem(Properties properties) {
        super(properties);
    }

    /**
     * Starts the star on the server and uses up one item unless the player's f_35937_ flag is set.
     * The same stack object comes back on both sides.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The star is started and the item used only on the server; the client returns the same
        // success result so both sides agree.
        if (player instanceof ServerPlayer serverPlayer) {
            // The ticks are set before the flash, sound and sync, so the sync already carries the
            // new count.
            PowerData.setStarTicks(serverPlayer, DURATION);
            PowerEvents.starFlash(serverPlayer);
            Powers.play(serverPlayer, ModSounds.POWER_UP.get(), 1.5F);
            // Clients start the music and glow when they see the star ticks go above zero.
            Powers.sync(serverPlayer);
            // Creative-mode players keep the item.
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
        }
        // The stack returned is the one shrunk above, so the hand shows the lowered count.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    /**
     * This is true for every stack, whatever its count or data.
     */
    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.alderen.super_star.tooltip").m_130940_(ChatFormatting.GRAY));
    }
}
