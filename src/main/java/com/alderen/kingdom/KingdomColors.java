/*
 * Registers color handlers for the blocks that ModKingdom.tintedBlocks returns. Placed blocks use
 * the biome grass color at their position, and their items use the fixed green 0x7CBD6B.
 * Registration is skipped when the list is empty.
 */
package com.alderen.kingdom;

import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;

/** Tints the kingdom's tinted blocks with the biome grass color, and their items with a fixed
 * green. */
public final class KingdomColors {

    private KingdomColors() {}

    public static void onBlockColors(RegisterColorHandlersEvent.Block event) {
        Block[] blocks = ModKingdom.tintedBlocks().toArray(Block[]::new);
        if (blocks.length > 0) {
            // With no level or position, -1 is returned instead of a biome lookup.
            event.register((state, level, pos, tint) -> level != null && pos != null
                    ? BiomeColors.m_108793_(level, pos) : -1, blocks);
        }
    }

    public static void onItemColors(RegisterColorHandlersEvent.Item event) {
        Block[] blocks = ModKingdom.tintedBlocks().toArray(Block[]::new);
        if (blocks.length > 0) {
            event.register((stack, tint) -> 0x7CBD6B, blocks);
        }
    }
}
