// Stand-in for Minecraft's PiecesContainer: the finished list of a structure's pieces.
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.List;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

public record PiecesContainer(List<StructurePiece> pieces) {
    public PiecesContainer { pieces = List.copyOf(pieces); }

    public boolean isEmpty() { return pieces.isEmpty(); }

    public BoundingBox calculateBoundingBox() {
        if (pieces.isEmpty()) throw new IllegalStateException("Unable to calculate boundingbox without pieces");
        BoundingBox box = BoundingBox.fromIntArray(pieces.get(0).m_73547_().toIntArray());
        for (StructurePiece p : pieces) box.m_162371_(p.m_73547_());
        return box;
    }
}
