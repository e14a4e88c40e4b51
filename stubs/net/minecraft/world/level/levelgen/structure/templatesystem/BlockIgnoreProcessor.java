// Stand-in for Minecraft's BlockIgnoreProcessor: drops the listed blocks from a template while it is placed.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import com.mojang.serialization.Codec;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

public class BlockIgnoreProcessor extends StructureProcessor {
    /**
     * Reads and writes plain block ids; Minecraft stores each ignored block as a block-state
     * object with a Name.
     */
    public static final Codec<BlockIgnoreProcessor> f_74045_ = Codec.STRING.listOf().fieldOf("blocks").xmap(
            ids -> new BlockIgnoreProcessor(ids.stream().map(id -> ForgeRegistries.BLOCKS.getValue(new ResourceLocation(id))).toList()),
            p -> p.toIgnore.stream().map(b -> String.valueOf(ForgeRegistries.BLOCKS.getKey(b))).toList()).codec();
    public static final BlockIgnoreProcessor f_74046_ = new BlockIgnoreProcessor(List.of(Blocks.f_50677_));

    private final List<Block> toIgnore;

    public BlockIgnoreProcessor(List<Block> toIgnore) { this.toIgnore = List.copyOf(toIgnore); }

    @Nullable @Override
    public StructureTemplate.StructureBlockInfo m_7382_(LevelReader level, BlockPos offset, BlockPos pivot, StructureTemplate.StructureBlockInfo original,
                                                        StructureTemplate.StructureBlockInfo current, StructurePlaceSettings settings) {
        return toIgnore.contains(current.f_74676_().m_60734_()) ? null : current;
    }

    @Override protected StructureProcessorType<?> m_6953_() { return StructureProcessorType.f_74456_; }
}
