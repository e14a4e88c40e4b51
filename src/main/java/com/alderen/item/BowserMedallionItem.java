/*
 * Lets a player spend a medallion by using it on a Bowser Altar block. The server asks
 * BowserEntity.summonRematch to summon at that altar and removes a medallion only when the summon
 * succeeds.
 */
package com.alderen.item;

import com.alderen.ModDungeon;
import com.alderen.entity.BowserEntity;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * The Bowser Medallion: consumed on the Bowser Altar to summon Bowser for a rematch.
 */
public class BowserMedallionItem extends Item {
    public BowserMedallionItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        BlockPos altar = ctx.m_8083_();
        // Any other block passes, so the use can fall through to other handling.
        if (!level.m_8055_(altar).m_60713_(ModDungeon.BOWSER_ALTAR.get())) return InteractionResult.PASS;
        // On a client level the use reports success without summoning; only the server decides the
        // outcome.
        if (!(level instanceof ServerLevel server)) return InteractionResult.SUCCESS;
        Player player = ctx.m_43723_();
        // A false result keeps the medallion and, when a player is present, shows the already-here
        // message.
        if (!BowserEntity.summonRematch(server, altar)) {
            if (player != null) player.m_5661_(Component.m_237115_("message.alderen.bowser_already_here"), true);
            return InteractionResult.FAIL;
        }
        // With no player the stack always shrinks by one. A player keeps the medallion only when
        // the f_35937_ ability flag is set.
        if (player == null || !player.m_150110_().f_35937_) ctx.m_43722_().m_41774_(1);
        return InteractionResult.CONSUME;
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Each medallion shows this one gray tooltip line.
        tooltip.add(Component.m_237115_("item.alderen.bowser_medallion.tooltip").m_130940_(ChatFormatting.GRAY));
    }
}
