// Stand-in for Minecraft's StructurePiecesBuilder: collects pieces while a structure is laid out.
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructurePieceAccessor;

public class StructurePiecesBuilder implements StructurePieceAccessor {
    private final List<StructurePiece> pieces = new ArrayList<>();

    @Override public void m_142679_(StructurePiece piece) { pieces.add(piece); }

    public PiecesContainer m_192798_() { return new PiecesContainer(pieces); }
}
