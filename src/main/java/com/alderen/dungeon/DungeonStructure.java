/*
 * Picks where an underground dungeon goes for a chunk and lays out its pieces. A random rotation
 * is chosen first, and every height probe, the origin and the mouth are computed from local
 * offsets rotated about the chunk's minimum corner, so they line up with the rotated footprint.
 * The origin sits below the lowest sampled ground, and generation is refused when fluid covers the
 * entrance or the origin would be too close to the bottom of the world. Pieces are added later by
 * the generation stub: a 4x4 grid of template tiles per level, plus a pipe column up to the mouth
 * when the surface is higher than the maze.
 */
package com.alderen.dungeon;

import com.mojang.serialization.Codec;
import com.alderen.ModDungeon;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class DungeonStructure extends Structure {

    public static final Codec<DungeonStructure> CODEC = m_226607_(DungeonStructure::new);

    /** Local column of the entrance. */
    private static final int ENTRANCE_X = 64;
    private static final int ENTRANCE_Z = 8;

    /** Local columns (3x3 grid) sampled for the lowest ground. */
    private static final int[][] SURFACE_SAMPLES = {
            {8, 8},   {8, 64},   {8, 120},
            {64, 8},  {64, 64},  {64, 120},
            {120, 8}, {120, 64}, {120, 120},
    };

    public DungeonStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> m_214086_(GenerationContext ctx) {
        ChunkPos chunk = ctx.f_226628_();
        // The rotation comes from the generation random source, so the same seed and chunk give
        // the same orientation.
        Rotation rotation = Rotation.m_221990_(ctx.f_226626_());

        // Lowest ground among the sampled columns.
        int lowestFloor = Integer.MAX_VALUE;
        for (int[] sample : SURFACE_SAMPLES) {
            lowestFloor = Math.min(lowestFloor, columnHeight(ctx, chunk, rotation,
                    sample[0], sample[1], Heightmap.Types.OCEAN_FLOOR_WG));
        }

        // The entrance column must not be covered by fluid.
        int roofSurf = columnHeight(ctx, chunk, rotation, ENTRANCE_X, ENTRANCE_Z, Heightmap.Types.WORLD_SURFACE_WG);
        int roofFloor = columnHeight(ctx, chunk, rotation, ENTRANCE_X, ENTRANCE_Z, Heightmap.Types.OCEAN_FLOOR_WG);
        // The two heightmaps differ when something above the solid floor is counted only by the
        // surface map, for example surface 63 against floor 60 over the entrance; any such
        // difference rejects the chunk.
        if (roofSurf != roofFloor) {
            return Optional.empty();
        }

        // Including the entrance floor means the entrance column alone can push the whole dungeon
        // deeper.
        lowestFloor = Math.min(lowestFloor, roofFloor);

        // The maze top stays 8 blocks below the lowest ground; the origin lies 103 blocks below the top.
        int originY = lowestFloor - DungeonLayout.TOP_MARGIN - 103;
        // Worked case: lowest ground 40 gives 40 - 8 - 103 = -71; with a minimum build height of
        // -64 the limit is -61, so generation is refused.
        if (originY < ctx.f_226629_().m_141937_() + 3) {
            return Optional.empty();
        }

        // The origin uses the chunk's minimum x and z, the same corner columnHeight rotates
        // around.
        BlockPos origin = new BlockPos(chunk.m_45604_(), originY, chunk.m_45605_());

        // The pipe mouth stands 2 blocks above the surface over the entrance.
        BlockPos mouthXZ = toWorld(origin, rotation, new BlockPos(ENTRANCE_X, 0, ENTRANCE_Z));
        // Only x and z come from the rotated entrance; the height is taken from the entrance's
        // surface reading, not from the maze.
        BlockPos mouth = new BlockPos(mouthXZ.m_123341_(), roofSurf + 2, mouthXZ.m_123343_());
        BlockPos landing = toWorld(origin, rotation, DungeonLayout.landingPipeLocal());

        StructureTemplateManager templates = ctx.f_226625_();

        // The stub is positioned at the mouth; the pieces are built only when the builder is
        // invoked.
        return Optional.of(new GenerationStub(mouth, builder -> addPieces(builder, templates, origin, rotation, mouth, landing)));
    }

    private static void addPieces(
            StructurePiecesBuilder builder,
            StructureTemplateManager templates,
            BlockPos origin,
            Rotation rotation,
            BlockPos mouth,
            BlockPos landing) {

        int tiles = 4;
        for (int level = 1; level <= DungeonLayout.LEVEL_Y.length; level++) {
            // Only the first value of each LEVEL_Y row is used, as that level's local y.
            int levelY = DungeonLayout.LEVEL_Y[level - 1][0];
            for (int tx = 0; tx < tiles; tx++) {
                for (int tz = 0; tz < tiles; tz++) {
                    ResourceLocation id = DungeonLayout.tile(level, tx, tz);
                    // A tile whose template cannot be found is skipped, leaving that grid cell
                    // empty.
                    if (templates.m_230407_(id).isEmpty()) {
                        continue;
                    }
                    BlockPos local = new BlockPos(tx * DungeonLayout.TILE, levelY, tz * DungeonLayout.TILE);
                    builder.m_142679_(new DungeonLevelPiece(templates, id, local, origin, rotation, mouth));
                }
            }
        }

        // The pipe column runs from just above the maze up to the mouth, if the mouth is higher.
        int columnBottom = origin.m_123342_() + DungeonLayout.HEIGHT;
        // When the mouth is at or below the top of the maze, no column is added.
        if (mouth.m_123342_() > columnBottom) {
            builder.m_142679_(new PipeColumnPiece(columnBottom, mouth, landing));
        }
    }

    private static int columnHeight(GenerationContext ctx, ChunkPos chunk, Rotation rotation, int lx, int lz, Heightmap.Types type) {
        // Height sampling pivots on the chunk corner at y 0, which matches the x and z of the
        // origin set later, so samples fall inside the rotated footprint.
        BlockPos local = toWorld(new BlockPos(chunk.m_45604_(), 0, chunk.m_45605_()), rotation, new BlockPos(lx, 0, lz));
        return ctx.f_226622_().m_223235_(local.m_123341_(), local.m_123343_(), type, ctx.f_226629_(), ctx.f_226624_());
    }

    /** Rotates a local position about the origin and offsets it into world space. */
    public static BlockPos toWorld(BlockPos origin, Rotation rotation, BlockPos local) {
        // Rotation uses a zero pivot and then offsets by the origin; DungeonRegistry relies on
        // this same mapping for boxes and boss spawner positions.
        return origin.m_121955_(StructureTemplate.m_74593_(local, Mirror.NONE, rotation, BlockPos.f_121853_));
    }

    @Override
    public StructureType<?> m_213658_() {
        return ModDungeon.UNDERWORLD_PIPE.get();
    }
}
