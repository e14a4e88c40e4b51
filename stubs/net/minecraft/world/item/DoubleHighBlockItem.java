// Stand-in for Minecraft's DoubleHighBlockItem: places a two-block-tall block (the block itself places its upper half).
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/**
 * No override here, while Minecraft's clears the space above before placing.
 */
public class DoubleHighBlockItem extends BlockItem {
    public DoubleHighBlockItem(Block block, Item.Properties properties) { super(block, properties); }
}
