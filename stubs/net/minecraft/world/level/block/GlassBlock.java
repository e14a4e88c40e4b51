// Stand-in for Minecraft's GlassBlock: plain glass.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class GlassBlock extends AbstractGlassBlock {
    public GlassBlock(BlockBehaviour.Properties properties) { super(properties); }
}
