// Stand-in for Minecraft's StainedGlassBlock: dyed glass.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class StainedGlassBlock extends AbstractGlassBlock {
    public StainedGlassBlock(BlockBehaviour.Properties properties) { super(properties); }
}
