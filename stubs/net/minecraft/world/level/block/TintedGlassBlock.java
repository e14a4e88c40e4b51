// Stand-in for Minecraft's TintedGlassBlock: glass that blocks light.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class TintedGlassBlock extends GlassBlock {
    public TintedGlassBlock(BlockBehaviour.Properties properties) { super(properties); }
}
