/*
 * Starts the dungeon structure at chunk 0,0 from one in-memory tile template and checks what
 * generation yields: the tile and pipe column pieces, the column written into the world, the water
 * veto at the entrance, rewritten pipe links, block swaps and the dungeon registry. The dungeon
 * helper stores the template under DungeonLayout.tile(1, 2, 0) in the level's structure manager
 * before the structure is created, so TestWorld.start must come first. Positions are written in
 * structure-local terms and mapped with toWorld, so the checks hold whichever rotation generation
 * chose. Template positions map to structure-local ones by adding 64 to x and 68 to y. For
 * example, template (0,29,8) is local (64,97,8) and template (0,0,0) is local (64,68,0).
 */
package com.alderen.dungeon;

import static org.junit.jupiter.api.Assertions.*;

import com.alderen.ModDungeon;
import com.alderen.ModRegistry;
import com.alderen.TestWorld;
import com.alderen.block.WarpPipeBlock;
import com.alderen.block.entity.WarpPipeBlockEntity;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import org.junit.jupiter.api.Test;

class DungeonWorldgenTest {
    /** With l1_2_0 (the tile holding the landing pipe) as the only dungeon tile, starts the structure (read from its JSON) at chunk 0,0. */
    static StructureStart dungeon(StructureBlockInfo... blocks) {
        StructureTemplate tile = new StructureTemplate();
        // The tile template is 32 wide, 36 tall and 32 deep, and holds only the block infos passed
        // in.
        tile.setBlocks(List.of(blocks), new Vec3i(32, 36, 32));
        TestWorld.level().getStructureManager().put(DungeonLayout.tile(1, 2, 0), tile);
        ServerLevel level = TestWorld.level();
        // The structure is looked up in the level's registry by DungeonProtection.KEY and started
        // at chunk 0,0.
        return level.createStructure(level.m_9598_().m_175515_(Registries.f_256944_).m_6246_(DungeonProtection.KEY), new ChunkPos(0, 0));
    }

    static <T> T piece(StructureStart start, Class<T> type) {
        // Keeps the pieces of the given type and requires exactly one, naming the type if the
        // count is wrong, before casting it.
        List<StructurePiece> found = start.m_73602_().stream().filter(type::isInstance).toList();
        assertEquals(1, found.size(), type.getSimpleName());
        return type.cast(found.get(0));
    }

    /**
     * The tag may be null, as it is for plain blocks with no block entity data.
     */
    static StructureBlockInfo block(int x, int y, int z, BlockState state, CompoundTag nbt) {
        return new StructureBlockInfo(new BlockPos(x, y, z), state, nbt);
    }

    @Test
    void generationAddsTilesAndPipeColumn() {
        TestWorld.start();
        StructureStart start = dungeon(block(0, 0, 0, Blocks.f_50069_.m_49966_(), null));
        ServerLevel level = TestWorld.level();
        assertEquals(2, start.m_73602_().size(), "one tile (missing ones skipped) and the column");
        DungeonLevelPiece tile = piece(start, DungeonLevelPiece.class);
        PipeColumnPiece column = piece(start, PipeColumnPiece.class);
        // Ground is at 64 everywhere: the maze top is 8 below it, the origin 103 below that.
        BlockPos origin = tile.origin();
        // Worked out: ground 64, minus 8 to the maze top at 56, minus 103 to the origin, giving y
        // -47.
        assertEquals(new BlockPos(0, 64 - 8 - 103, 0), origin);
        BlockPos mouthXZ = tile.toWorld(new BlockPos(64, 0, 8));
        // The x and z come from local (64,0,8). The mouth is fixed at y 66, two above the ground
        // at 64.
        BlockPos mouth = new BlockPos(mouthXZ.m_123341_(), 66, mouthXZ.m_123343_());
        BlockPos landing = tile.toWorld(DungeonLayout.landingPipeLocal());

        StructurePieceSerializationContext ctx = new StructurePieceSerializationContext(level.m_9598_(), level.getStructureManager());
        // Saving, reloading through COLUMN_PIECE and saving again must give an equal tag, so every
        // field the piece needs survives the round trip.
        CompoundTag saved = column.m_192646_(ctx);
        StructurePiece loaded = ModDungeon.COLUMN_PIECE.get().m_210034_(ctx, saved);
        assertInstanceOf(PipeColumnPiece.class, loaded);
        assertEquals(saved, loaded.m_192646_(ctx));

        // The reloaded piece post-processed in the chunk of its column.
        ChunkPos chunk = new ChunkPos(mouth);
        // The box spans the mouth chunk's 16 by 16 columns from y -64 to 319, so the whole column
        // lies in one processing call.
        loaded.m_213694_(level, level.m_215010_(), null, level.f_46441_, new BoundingBox(chunk.m_45604_(), -64, chunk.m_45605_(),
                chunk.m_45604_() + 15, 319, chunk.m_45605_() + 15), chunk, mouth);
        // Pipe body runs from y 57 (origin -47 plus 104) up to 65, just under the mouth at 66.
        for (int y = origin.m_123342_() + 104; y < 66; y++) {
            assertEquals(ModRegistry.PIPE_BODY.get(), level.m_8055_(new BlockPos(mouth.m_123341_(), y, mouth.m_123343_())).m_60734_(), "column at y " + y);
        }
        // Y 56, origin plus 103, is the maze top layer and stays air.
        assertTrue(level.m_8055_(new BlockPos(mouth.m_123341_(), origin.m_123342_() + 103, mouth.m_123343_())).m_60795_(), "column starts above the maze");
        BlockState top = level.m_8055_(mouth);
        assertEquals(ModRegistry.WARP_PIPE.get(), top.m_60734_());
        assertEquals(Direction.UP, top.m_61143_(WarpPipeBlock.FACING));
        WarpPipeBlockEntity pipe = (WarpPipeBlockEntity) level.m_7702_(mouth);
        assertEquals(landing, pipe.targetPos());
        // The mouth leads to the landing pipe with no dimension set.
        assertNull(pipe.targetDim());

        // Water over the entrance column: no dungeon starts there.
        TestWorld.start();
        // Stone at 63 with water at 64 puts water right over the entrance column.
        TestWorld.level().m_46597_(new BlockPos(mouth.m_123341_(), 63, mouth.m_123343_()), Blocks.f_50069_.m_49966_());
        TestWorld.level().m_46597_(new BlockPos(mouth.m_123341_(), 64, mouth.m_123343_()), Blocks.f_49990_.m_49966_());
        // The same generation call in the fresh world now yields no start.
        assertFalse(dungeon(block(0, 0, 0, Blocks.f_50069_.m_49966_(), null)).m_73603_());
    }

    @Test
    void linkProcessorRewritesLocalLinks() {
        TestWorld.start();
        CompoundTag entrance = new CompoundTag();
        // LinkSpecial entrance marks the pipe whose target becomes the column mouth.
        entrance.m_128359_("LinkSpecial", "entrance");
        CompoundTag linked = new CompoundTag();
        // LocalTarget and LocalLock are structure-local coordinates that placement must map into
        // the world.
        linked.m_128365_("LocalTarget", new IntArrayTag(new int[] {10, 3, 20}));
        linked.m_128365_("LocalLock", new IntArrayTag(new int[] {48, 3, 48}));
        BlockState pipe = ModDungeon.DIMENSION_PIPE.get().m_49966_();
        // Template-local (0,29,8) is the landing pipe's structure-local (64,97,8).
        StructureStart start = dungeon(block(0, 29, 8, pipe, entrance), block(2, 29, 8, pipe, linked));
        ServerLevel level = TestWorld.level();
        // Placing the structure creates the block entities whose targets are checked below.
        level.placeStructure(start);
        DungeonLevelPiece tile = piece(start, DungeonLevelPiece.class);
        PipeColumnPiece column = piece(start, PipeColumnPiece.class);
        // The mouth is read off the column piece's bounding box.
        BlockPos mouth = new BlockPos(column.m_73547_().m_162395_(), column.m_73547_().m_162400_(), column.m_73547_().m_162398_());

        WarpPipeBlockEntity landing = (WarpPipeBlockEntity) level.m_7702_(tile.toWorld(new BlockPos(64, 97, 8)));
        assertEquals(mouth, landing.targetPos());
        WarpPipeBlockEntity other = (WarpPipeBlockEntity) level.m_7702_(tile.toWorld(new BlockPos(66, 97, 8)));
        assertEquals(tile.toWorld(new BlockPos(10, 3, 20)), other.targetPos());
        // Both the target and the lock are mapped with the same toWorld as the tile, so they
        // follow the rotation.
        assertEquals(tile.toWorld(new BlockPos(48, 3, 48)), other.lockPos());
    }

    @Test
    void blockSwapsFromDataReplacePlaceholders() {
        TestWorld.start();
        // The three placeholders sit at template x 0, 1 and 2, which are local (64,68,0),
        // (65,68,0) and (66,68,0).
        StructureStart start = dungeon(block(0, 0, 0, ModDungeon.UNDERWORLD_SECRET_BRICKS.get().m_49966_(), null),
                block(1, 0, 0, ModDungeon.UNDERWORLD_FAKE_BRICKS.get().m_49966_(), null),
                block(2, 0, 0, ModDungeon.UNDERWORLD_BRICKS.get().m_49966_(), null));
        ServerLevel level = TestWorld.level();
        level.placeStructure(start);
        DungeonLevelPiece tile = piece(start, DungeonLevelPiece.class);
        // First candidate that parses; else the fallback; blocks without a swap stay.
        assertEquals(ModDungeon.UNDERWORLD_CASTLE_BRICKS.get(), level.m_8055_(tile.toWorld(new BlockPos(64, 68, 0))).m_60734_());
        assertEquals(ModDungeon.UNDERWORLD_HARD_BLOCK.get(), level.m_8055_(tile.toWorld(new BlockPos(65, 68, 0))).m_60734_());
        assertEquals(ModDungeon.UNDERWORLD_BRICKS.get(), level.m_8055_(tile.toWorld(new BlockPos(66, 68, 0))).m_60734_());
    }

    @Test
    void registryRecordsPlacedAndProbedDungeons() {
        TestWorld.start();
        StructureStart start = dungeon(block(0, 0, 0, Blocks.f_50069_.m_49966_(), null));
        DungeonLevelPiece tile = piece(start, DungeonLevelPiece.class);
        // Local (70,80,10) lies well inside the maze box.
        BlockPos deep = tile.toWorld(new BlockPos(70, 80, 10));
        ServerLevel level = TestWorld.level();
        assertNull(DungeonRegistry.get(level).find(deep), "not placed yet");
        // Found lazily through the structure probe, and then registered.
        DungeonRegistry.Entry probed = DungeonProtection.dungeonAt(level, deep);
        assertEquals(tile.origin(), probed.origin());
        assertEquals(tile.rotation(), probed.rotation());
        assertNotNull(DungeonRegistry.get(level).find(deep));
        // Local y 110 is above the box top at 103, so find gives null there.
        assertNull(DungeonRegistry.get(level).find(tile.toWorld(new BlockPos(64, 110, 8))), "above the maze");

        // A fresh world records the dungeon when its pieces are placed.
        TestWorld.start();
        start = dungeon(block(0, 0, 0, Blocks.f_50069_.m_49966_(), null));
        level = TestWorld.level();
        level.placeStructure(start);
        tile = piece(start, DungeonLevelPiece.class);
        // Local (127,103,127) is the far corner of the box, so the box bounds count as inside.
        DungeonRegistry.Entry placed = DungeonRegistry.get(level).find(tile.toWorld(new BlockPos(127, 103, 127)));
        assertEquals(tile.origin(), placed.origin());
        // Placing several pieces still leaves one registry entry.
        assertEquals(1, DungeonRegistry.get(level).entries().size());
        assertEquals(tile.toWorld(DungeonLayout.bossSpawnerLocal()), placed.bossSpawner());
    }
}
