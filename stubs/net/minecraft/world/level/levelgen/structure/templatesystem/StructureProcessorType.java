// Stand-in for Minecraft's StructureProcessorType: a registered processor kind, given by its codec.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import com.mojang.serialization.Codec;

public interface StructureProcessorType<P extends StructureProcessor> {
    StructureProcessorType<BlockIgnoreProcessor> f_74456_ = () -> BlockIgnoreProcessor.f_74045_;

    Codec<P> m_74640_();
}
