// Stand-in for Minecraft's StructureStart: a generated structure instance and its pieces.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;

public final class StructureStart {
    public static final StructureStart f_73561_ = new StructureStart(null, new ChunkPos(0, 0), 0, new PiecesContainer(List.of()));

    @Nullable private final Structure structure;
    private final PiecesContainer pieceContainer;

    /**
     * Drops chunkPos and references, which Minecraft's start stores and reports.
     */
    public StructureStart(@Nullable Structure structure, ChunkPos chunkPos, int references, PiecesContainer pieces) {
        this.structure = structure;
        this.pieceContainer = pieces;
    }

    public boolean m_73603_() { return !pieceContainer.isEmpty(); }
    public List<StructurePiece> m_73602_() { return pieceContainer.pieces(); }
    @Nullable public Structure m_226861_() { return structure; }
    public BoundingBox m_73601_() { return pieceContainer.calculateBoundingBox(); }

    public void placeInChunk(WorldGenLevel level, StructureManager manager, ChunkGenerator generator, RandomSource random, BoundingBox chunkBox, ChunkPos chunk) {
        List<StructurePiece> pieces = pieceContainer.pieces();
        if (pieces.isEmpty()) return;
        BoundingBox first = pieces.get(0).m_73547_();
        BlockPos pivot = new BlockPos(first.m_162394_().m_123341_(), first.m_162396_(), first.m_162394_().m_123343_());
        // Places the intersecting pieces but skips the structure's afterPlace step, which
        // Minecraft runs after them.
        for (StructurePiece piece : pieces) {
            if (piece.m_73547_().m_71049_(chunkBox)) piece.m_213694_(level, manager, generator, random, chunkBox, chunk, pivot);
        }
    }
}
