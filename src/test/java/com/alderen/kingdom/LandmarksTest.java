/*
 * Registers a small hut template and places it twice, first through the kingdom's template feature
 * and then through a KingdomStructure, checking where the spawner ends up and that KingdomGuards
 * protects it. putHut stores the template under HUT in the level's structure manager. find scans a
 * box for the spawner, and generate builds a structure start from a fixed biome source with seed
 * 7. The structure part also checks the biome filter, the rejection of steep ground, the sunk
 * height, the depth of the foundation, and a sky variant whose height comes from a range.
 */
package com.alderen.kingdom;

import static org.junit.jupiter.api.Assertions.*;

import com.alderen.ModDungeon;
import com.alderen.TestWorld;
import com.alderen.dungeon.DefeatedBosses;
import com.alderen.dungeon.KingdomGuards;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import org.junit.jupiter.api.Test;

/** Landmark templates placed by the template feature and by the kingdom structure. */
class LandmarksTest {
    static final ResourceLocation HUT = new ResourceLocation("alderen", "landmarks/test_hut");

    /** A 5x2x5 brick floor with an enemy spawner standing in its middle. */
    static void putHut(ServerLevel level) {
        // The spawner sits at 2, 1, 2, the centre of the 5 by 5 footprint, so turning the template
        // 180 degrees leaves its x and z spot unchanged.
        List<StructureBlockInfo> blocks = new ArrayList<>();
        for (int x = 0; x < 5; x++) for (int z = 0; z < 5; z++)
            blocks.add(new StructureBlockInfo(new BlockPos(x, 0, z), ModKingdom.block("ancient_brick_block").m_49966_(), null));
        blocks.add(new StructureBlockInfo(new BlockPos(2, 1, 2), ModDungeon.ENEMY_SPAWNER.get().m_49966_(), null));
        StructureTemplate t = new StructureTemplate();
        t.setBlocks(blocks, new Vec3i(5, 2, 5));
        level.getStructureManager().put(HUT, t);
    }

    static BlockPos find(ServerLevel level, BlockPos from, BlockPos to) {
        // Returns the first spawner found in the box, or null when the box holds none.
        for (BlockPos pos : BlockPos.m_121940_(from, to))
            if (level.m_8055_(pos).m_60713_(ModDungeon.ENEMY_SPAWNER.get())) return pos.m_7949_();
        return null;
    }

    static StructureStart generate(ServerLevel level, KingdomStructure s, ResourceKey<Biome> biome, ChunkPos chunk) {
        // The fixed biome source and seed 7 make each call repeatable for the same chunk. The
        // structure's own allowsBiome decides which biomes pass.
        return s.generate(new Structure.GenerationContext(level.m_9598_(), new ChunkGenerator(),
                BiomeSource.fixed(new Holder.Reference<>(biome, null)), new RandomState(), level.getStructureManager(),
                7L, chunk, level, s.settings()::allowsBiome), 0);
    }

    @Test
    void featureAndStructurePlaceATemplateOnTheSurfaceAndRecordItsGuards() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        putHut(level);
        TemplateEntry entry = new TemplateEntry(HUT, 0);

        // The feature: centred on the surface, sunk one block, and its spawner guards the area until beaten.
        TemplateFeature feature = ModKingdom.TEMPLATE_FEATURE.get();
        TemplateFeature.Config config = new TemplateFeature.Config(List.of(entry), "land");
        // Called from y 100 over the origin, the feature must find the surface: the spawner ends
        // up at y 64 with the brick floor at 63.
        assertTrue(feature.m_225028_(config, level, new ChunkGenerator(), RandomSource.m_216335_(3), new BlockPos(0, 100, 0)));
        BlockPos guard = find(level, new BlockPos(-6, 64, -6), new BlockPos(6, 64, 6));
        assertTrue(level.m_8055_(guard.m_7495_()).m_60713_(ModKingdom.block("ancient_brick_block")), "floor sunk into the surface");
        // The footprint's centre at 2, 2 lands on the origin whichever way the template is turned.
        assertEquals(new BlockPos(0, 64, 0), guard, "turned 180 degrees, the footprint is still centred on the spot");
        KingdomGuards guards = KingdomGuards.get(level);
        assertTrue(guards.isProtected(level, guard));
        // Adding the guard's position to DefeatedBosses is what lifts the protection.
        DefeatedBosses.get(level).add(guard);
        assertFalse(guards.isProtected(level, guard));
        // Placement fails at 300, 100, 300, where there is no ground, and it also fails for a
        // template id that has nothing registered under it.
        assertFalse(feature.m_225028_(config, level, new ChunkGenerator(), RandomSource.m_216335_(3), new BlockPos(300, 100, 300)),
                "no ground, no landmark");
        assertFalse(feature.m_225028_(new TemplateFeature.Config(List.of(new TemplateEntry(new ResourceLocation("alderen", "none"), 0)), "land"),
                level, new ChunkGenerator(), RandomSource.m_216335_(3), new BlockPos(0, 100, 0)));

        // The structure: only in its biomes, not on steep ground, and with a foundation down to 48 blocks.
        BlockState foundation = Blocks.f_50069_.m_49966_();
        KingdomStructure structure = new KingdomStructure(new Structure.StructureSettings(List.of("alderen:goomba_woods")),
                List.of(entry), Optional.of(foundation), 10, Optional.empty());
        // RUINS is not in the structure's goomba_woods list, so no valid start is made.
        assertFalse(generate(level, structure, KingdomBiomes.RUINS, new ChunkPos(3, 3)).m_73603_());
        // The stone column from 64 to 80 at 50, 50 raises one corner of the footprint 16 blocks
        // above the rest, which must count as too steep.
        for (int y = 64; y <= 80; y++) level.m_46597_(new BlockPos(50, y, 50), Blocks.f_50069_.m_49966_()); // a corner of the footprint in chunk 3,3
        assertFalse(generate(level, structure, KingdomBiomes.GOOMBA_WOODS, new ChunkPos(3, 3)).m_73603_(), "too steep");
        StructureStart start = generate(level, structure, KingdomBiomes.GOOMBA_WOODS, new ChunkPos(-1, -1));
        assertTrue(start.m_73603_());
        // The start sits at y 63, one block below the ground at 64.
        assertEquals(63, start.m_73601_().m_162396_(), "sits one block into the ground");
        level.placeStructure(start);
        BlockPos spawner = find(level, new BlockPos(-26, 64, -26), new BlockPos(-8, 64, -8));
        assertNotNull(spawner);
        // Chunk -1, -1 covers x and z from -16 to -1, and the turned footprint puts its spawner at
        // -16, 64, -16.
        assertEquals(new BlockPos(-16, 64, -16), spawner, "turned too, it stands on the footprint it sampled");
        assertTrue(KingdomGuards.get(level).isProtected(level, spawner));
        // The column to check is taken at the x and z read from the start's box.
        BlockPos column = new BlockPos(start.m_73601_().m_162395_(), 0, start.m_73601_().m_162398_());
        assertTrue(level.m_8055_(column.m_6630_(63)).m_60713_(ModKingdom.block("ancient_brick_block")));
        // The foundation runs from the floor at 63 down 48 blocks, so y 15 (63 − 48) is the last
        // filled block and y 14 stays empty.
        assertEquals(foundation, level.m_8055_(column.m_6630_(15)), "filled 48 blocks down");
        assertTrue(level.m_8055_(column.m_6630_(14)).m_60795_());

        // With sky_y the biome is not checked and the height is drawn from the range.
        KingdomStructure sky = new KingdomStructure(new Structure.StructureSettings(List.of("alderen:goomba_woods")),
                List.of(entry), Optional.empty(), 10, Optional.of(UniformInt.m_146622_(120, 120)));
        // UniformInt from 120 to 120 can only give 120. RUINS is accepted here even though it is
        // outside the biome list, because with sky_y the biome is not checked.
        assertEquals(120, generate(level, sky, KingdomBiomes.RUINS, new ChunkPos(5, 5)).m_73601_().m_162396_());
    }
}
