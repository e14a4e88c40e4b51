/*
 * Gives a player coins as an item stack, plays the coin sound at the given position, then adds the
 * amount to the count stored in PowerData, granting a 1-Up and keeping only the remainder once it
 * reaches 100.
 */
package com.alderen.core;

import com.alderen.ModRegistry;
import com.alderen.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;

/** Collecting coins: bank the stack as an item, then fold the running count into the counter (100 -> 1-Up). */
public final class Coins {

    public static final int PER_ONE_UP = 100;

    private Coins() {}

    public static void collect(ServerPlayer player, int amount, BlockPos at) {
        ItemStack stack = new ItemStack(ModRegistry.COIN.get(), amount);
        // The second call runs only when this one returns false, so the stack is handed over
        // either way.
        if (!player.m_150109_().m_36054_(stack)) {
            player.m_36176_(stack, false);
        }
        player.m_9236_().m_5594_(null, at, ModSounds.COIN.get(), SoundSource.PLAYERS, 0.8F, 1.0F);

        int total = PowerData.coins(player) + amount;
        // Example: 95 stored plus 10 gives 105, one 1-Up, and 5 kept. A single call grants at most
        // one 1-Up however large the amount.
        boolean oneUp = total >= PER_ONE_UP;
        total %= PER_ONE_UP;
        PowerData.setCoins(player, total);
        if (oneUp) {
            Powers.grantOneUp(player);
            player.m_5661_(Component.m_237115_("message.alderen.coins_one_up"), true);
        } else {
            player.m_5661_(Component.m_237110_("message.alderen.coins", total), true);
        }
    }
}
