// Stand-in for Minecraft's StructurePieceType: how a saved structure piece is rebuilt from its tag.
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public interface StructurePieceType {
    StructurePiece m_210034_(StructurePieceSerializationContext context, CompoundTag tag);

    interface ContextlessType extends StructurePieceType {
        StructurePiece m_210037_(CompoundTag tag);

        @Override default StructurePiece m_210034_(StructurePieceSerializationContext context, CompoundTag tag) { return m_210037_(tag); }
    }

    interface StructureTemplateType extends StructurePieceType {
        StructurePiece m_210039_(StructureTemplateManager templates, CompoundTag tag);

        @Override default StructurePiece m_210034_(StructurePieceSerializationContext context, CompoundTag tag) { return m_210039_(context.f_192761_(), tag); }
    }
}
