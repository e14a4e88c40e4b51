/*
 * Block item whose use-on handler attempts normal block placement only when the context's m_43723_
 * is non-null and its m_6144_ is true, and whose tooltip adds one gray line from a translation
 * key.
 */
package com.alderen.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/** Sneak + right-click places a Fire Flower block on the targeted surface (normal BlockItem placement). */
public class FireFlowerItem extends BlockItem {
    public FireFlowerItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        if (context.m_43723_() != null && context.m_43723_().m_6144_()) {
            InteractionResult result = this.m_40576_(new BlockPlaceContext(context));
            // Any placement result for which m_19077_ is false becomes FAIL instead of being
            // passed through.
            return result.m_19077_() ? result : InteractionResult.FAIL;
        }
        // Placement is never attempted on this path.
        return InteractionResult.PASS;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The stack, level and flag are unused, so every stack gets the same gray line.
        tooltip.add(Component.m_237115_("item.alderen.fire_flower.tooltip").m_130940_(ChatFormatting.GRAY));
    }
}
