// Stand-in for Minecraft's StructurePieceAccessor: where structure pieces are collected.
package net.minecraft.world.level.levelgen.structure;

import javax.annotation.Nullable;

public interface StructurePieceAccessor {
    void m_142679_(StructurePiece piece);
}
