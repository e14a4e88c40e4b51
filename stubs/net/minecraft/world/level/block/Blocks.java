// Stand-in for Minecraft's Blocks: the vanilla blocks the mod refers to, built and registered at class load.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.registries.ForgeRegistries;

public class Blocks {
    public static final Block f_50016_ = register("air", new AirBlock(BlockBehaviour.Properties.m_284310_().m_278183_().m_60910_().m_222994_()));
    public static final Block f_50069_ = register("stone", new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_().m_60913_(1.5F, 6.0F)));
    public static final Block f_49990_ = register("water", new LiquidBlock(Fluids.f_76193_, BlockBehaviour.Properties.m_284310_().m_278183_().m_60910_().m_60978_(100.0F).m_278166_(PushReaction.DESTROY).m_222994_()));
    public static final Block f_49991_ = register("lava", new LiquidBlock(Fluids.f_76195_, BlockBehaviour.Properties.m_284310_().m_278183_().m_60910_().m_60978_(100.0F).m_60953_(s -> 15).m_278166_(PushReaction.DESTROY).m_222994_()));
    public static final Block f_50041_ = register("white_wool", new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283811_).m_60978_(0.8F).m_60918_(SoundType.f_56745_)));
    public static final Block f_50087_ = register("chest", new ChestBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283748_).m_60978_(2.5F).m_60918_(SoundType.f_56736_)));
    /**
     * Cactus, magma block, powder snow and structure block are plain Blocks here, and the berry
     * bush a plain BushBlock, so they lack their vanilla classes' behaviour, such as contact
     * damage or berry growth.
     */
    public static final Block f_50128_ = register("cactus", new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60977_().m_60978_(0.4F).m_60918_(SoundType.f_56745_).m_278166_(PushReaction.DESTROY)));
    public static final Block f_50450_ = register("magma_block", new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283743_).m_60999_().m_60953_(s -> 3).m_60977_().m_60978_(0.5F)));
    public static final Block f_50453_ = register("bone_block", new RotatedPillarBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283761_).m_60999_().m_60978_(2.0F).m_60918_(SoundType.f_56711_)));
    public static final Block f_50685_ = register("sweet_berry_bush", new BushBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60977_().m_60910_().m_60918_(SoundType.f_56740_).m_278166_(PushReaction.DESTROY)));
    public static final Block f_152499_ = register("powder_snow", new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283811_).m_60978_(0.25F).m_60955_()));
    public static final Block f_152559_ = register("calcite", new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283913_).m_60999_().m_60978_(0.75F)));
    public static final Block f_50677_ = register("structure_block", new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283869_).m_60999_().m_60913_(-1.0F, 3600000.0F).m_222994_()));

    private static Block register(String id, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", id), block);
        return block;
    }
}
