package com.alderen.dungeon;

import com.alderen.ModDungeon;
import com.alderen.ModRegistry;
import com.alderen.block.WarpPipeBlock;
import com.alderen.block.entity.WarpPipeBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * The pipe column from just above the dungeon maze up to its entrance: pipe body blocks, topped
 * by a warp pipe whose mouth stands above the surface and which leads down to the landing pipe.
 */
public class PipeColumnPiece extends StructurePiece {

    /**
     * The lowest y of the column. Body blocks fill from here up to one block below the mouth.
     */
    private final int bottom;
    private final BlockPos mouth;
    /**
     * The position the mouth pipe sends players to.
     */
    private final BlockPos landing;

    public PipeColumnPiece(int columnBottom, BlockPos mouth, BlockPos landing) {
        // The box is the one-block-wide column from the bottom up to and including the mouth.
        super(ModDungeon.COLUMN_PIECE.get(), 0, BoundingBox.m_162375_(
                new BlockPos(mouth.m_123341_(), columnBottom, mouth.m_123343_()), mouth));
        this.bottom = columnBottom;
        this.mouth = mouth;
        this.landing = landing;
    }

    public PipeColumnPiece(CompoundTag tag) {
        super(ModDungeon.COLUMN_PIECE.get(), tag);
        // Keys and encodings must match those written in m_183620_.
        this.bottom = tag.m_128451_("Bottom");
        this.mouth = BlockPos.m_122022_(tag.m_128454_("Mouth"));
        this.landing = BlockPos.m_122022_(tag.m_128454_("Landing"));
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext ctx, CompoundTag tag) {
        tag.m_128405_("Bottom", bottom);
        tag.m_128356_("Mouth", mouth.m_121878_());
        // Positions are packed to longs, matching the reads in the tag constructor.
        tag.m_128356_("Landing", landing.m_121878_());
    }

    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
                          RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
        // Only the part inside the chunk being generated is written, since other chunks may not
        // be loaded; flag 2 sends the change to clients without neighbour updates.
        for (int y = bottom; y < mouth.m_123342_(); y++) {
            BlockPos pos = new BlockPos(mouth.m_123341_(), y, mouth.m_123343_());
            if (chunkBox.m_71051_(pos)) {
                level.m_7731_(pos, ModRegistry.PIPE_BODY.get().m_49966_(), 2);
            }
        }
        // The mouth and its target are written only by the chunk that contains the mouth, so this
        // happens once.
        if (!chunkBox.m_71051_(mouth)) {
            return;
        }
        // The facing is set upward explicitly so the pipe can be entered from above.
        level.m_7731_(mouth, ModRegistry.WARP_PIPE.get().m_49966_().m_61124_(WarpPipeBlock.FACING, Direction.UP), 2);
        // The block entity is checked by type. If no warp pipe block entity is there, the target
        // stays unset.
        if (level.m_7702_(mouth) instanceof WarpPipeBlockEntity pipe) {
            // A null dimension keeps the target in this dimension; the landing pipe points back here
            // through the dungeon's link processor.
            pipe.setTarget(null, landing);
        }
    }
}
