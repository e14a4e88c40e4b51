/*
 * Checks the kingdom blocks against their table rows, then how the special blocks act on players,
 * then the colour handlers and the biome-driven critter variants. The first test walks every
 * KingdomBlockList.ENTRIES row and compares each block's hardness, sound, map colour, tool rule,
 * light and item class with the row. The second places special blocks in the test level and calls
 * their block methods directly on players, reading velocity, fall distance, health and effects.
 * The third posts the colour registration events on Start.modBus to fill fresh BlockColors and
 * ItemColors, then spawns critters under chosen biomes and reads their texture variants.
 */
package com.alderen.kingdom;

import static org.junit.jupiter.api.Assertions.*;

import com.alderen.ModEntities;
import com.alderen.TestWorld;
import com.alderen.entity.LittleBirdEntity;
import com.alderen.entity.MarioCritter;
import com.alderen.entity.WoodbugEntity;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.fml.Start;
import org.junit.jupiter.api.Test;

/** The kingdom build palette, its hazard and special blocks, and biome tints and variants. */
class KingdomBlocksTest {

    /**
     * Returns the default state of the block registered under the given id.
     */
    static BlockState state(String id) {
        return ModKingdom.block(id).m_49966_();
    }

    @Test
    void eachRowsMatPicksThePropertiesAndItsKindTheShapeAndItem() {
        TestWorld.start();
        // e.id() is passed as each failure message, so a mismatch names the row that broke.
        for (KingdomBlocks.Entry e : KingdomBlockList.ENTRIES) {
            Block block = ModKingdom.block(e.id());
            assertEquals(e.mat().hardness, block.properties().destroyTime(), e.id());
            assertEquals(e.mat().sound, block.m_49966_().m_60827_(), e.id());
            assertEquals(e.mat().color, block.properties().mapColor(), e.id());
            assertEquals(e.mat().needsTool, block.properties().requiresCorrectToolForDrops(), e.id());
            assertEquals(e.light(), block.m_49966_().m_60791_(), e.id());
            // Door rows must get a DoubleHighBlockItem and every other row a plain BlockItem.
            // Because the check compares getClass exactly, even a subclass of BlockItem fails it.
            assertEquals(e.kind() == KingdomBlocks.Kind.DOOR ? DoubleHighBlockItem.class : BlockItem.class,
                    block.m_5456_().getClass(), e.id());
        }
        assertFalse(state("amber_crystal_natural_ceiling").m_60815_(), "plants do not occlude");
        // A box authored for north turns with the facing: the arrow sign faced east spans x 1..15.7, z 6.25..9.49.
        BlockState east = state("arrow_sign_haunted").m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.EAST);
        AABB box = east.m_60808_(TestWorld.level(), BlockPos.f_121853_).m_83215_();
        // The box is in block units, so each sixteenth is divided by 16: for example, 15.7 / 16 is
        // 0.98125 and 9.49 / 16 is 0.593125.
        assertEquals(1.0 / 16, box.f_82288_, 1e-6);
        assertEquals(15.7 / 16, box.f_82291_, 1e-6);
        assertEquals(6.25 / 16, box.f_82290_, 1e-6);
        assertEquals(9.49 / 16, box.f_82293_, 1e-6);
    }

    @Test
    void bouncyQuicksandSpikesAndFluffActOnWhatTouchesThem() {
        ServerPlayer p = TestWorld.start();
        ServerLevel level = TestWorld.level();
        // Bouncy mushroom: a fall does no damage and the landing bounces back at 105%, at least 0.6.
        BlockPos pad = new BlockPos(2, 63, 2);
        level.m_46597_(pad, state("bouncy_mushroom_block"));
        Block bouncy = level.m_8055_(pad).m_60734_();
        bouncy.m_142072_(level, level.m_8055_(pad), pad, p, 12.0F);
        assertEquals(20.0F, p.m_21223_());
        p.m_20334_(0.2, -1.0, 0);
        bouncy.m_5548_(level, p);
        // From y -1.0 the player bounces to 1.05, which is 105% of the downward speed reversed,
        // while x 0.2 stays the same.
        assertEquals(new Vec3(0.2, 1.05, 0), p.m_20184_());
        p.m_20334_(0, -0.1, 0);
        bouncy.m_5548_(level, p);
        // Landing at -0.1 would give only 0.105 at 105%, so the 0.6 minimum applies instead.
        assertEquals(0.6, p.m_20184_().f_82480_, 1e-9);
        p.m_20260_(true); // sneaking: a plain landing and fall damage
        p.m_20334_(0, -1.0, 0);
        bouncy.m_5548_(level, p);
        assertEquals(0.0, p.m_20184_().f_82480_, 1e-9);
        // While sneaking, the same 12-block fall costs 9 health, taking the player from 20 to 11.
        bouncy.m_142072_(level, level.m_8055_(pad), pad, p, 12.0F);
        assertEquals(11.0F, p.m_21223_());
        p.m_20260_(false);

        // Yellow quicksand: drags, sinks, fatigues; blindness only once the head is under.
        BlockPos sand = new BlockPos(-3, 64, -3);
        level.m_46597_(sand, state("yellow_quick_sand"));
        p.m_6021_(-2.5, 64, -2.5);
        p.m_20334_(1.0, 0.0, 1.0);
        // The fall distance is set to 5 beforehand so that the 0.0 check below shows the sand
        // reset it.
        p.f_19789_ = 5.0F;
        level.m_8055_(sand).m_60682_(level, sand, p);
        // Horizontal speed goes from 1.0 to 0.9, a 10% drag, and y goes from 0.0 to -0.01.
        assertEquals(new Vec3(0.9, -0.01, 0.9), p.m_20184_());
        assertEquals(0.0F, p.f_19789_);
        assertTrue(p.m_21023_(MobEffects.f_19599_));
        // Only the block at y 64 is sand here, so the head is not under it and no blindness is
        // given yet.
        assertFalse(p.m_21023_(MobEffects.f_19610_));
        p.f_19862_ = true; // against a wall it climbs out
        level.m_8055_(sand).m_60682_(level, sand, p);
        // Against a wall, y goes from -0.01 to 0.18.
        assertEquals(0.18, p.m_20184_().f_82480_, 1e-9);
        p.f_19862_ = false;

        // Dark quicksand with the head under: stronger drag, steady sink, blindness and 3 damage.
        BlockPos dark = new BlockPos(-3, 65, -3);
        // Placed at y 65, on top of the yellow sand at 64, so this block sits at head height for a
        // player standing at y 64.
        level.m_46597_(dark, state("dark_quick_sand"));
        TestWorld.tick(20); // past the hurt cooldown of the fall
        // Health is reset to 20 so that the 17 below is exactly the 3 damage.
        p.m_21153_(20.0F);
        p.m_6021_(-2.5, 64.0, -2.5);
        p.m_20334_(1.0, 0.0, 1.0);
        level.m_8055_(dark).m_60682_(level, dark, p);
        // Horizontal speed goes from 1.0 to 0.5, a 50% drag, and y goes to -0.05.
        assertEquals(new Vec3(0.5, -0.05, 0.5), p.m_20184_());
        assertTrue(p.m_21023_(MobEffects.f_19610_));
        assertEquals(17.0F, p.m_21223_());

        // Spikes: 4 damage and slowness to a survival player, nothing to a creative one; no floor, no spikes.
        ServerPlayer q = Start.login("Spiked");
        BlockPos spikes = new BlockPos(4, 64, -4);
        level.m_46597_(spikes, state("corrupted_spikes"));
        level.m_8055_(spikes).m_60682_(level, spikes, q);
        assertEquals(16.0F, q.m_21223_());
        // The slowness must be applied at amplifier 1.
        assertEquals(1, q.m_21124_(MobEffects.f_19597_).m_19564_());
        ServerPlayer c = Start.login("Creative");
        // Setting f_35937_ on c's abilities is what this test uses as the creative case, and it
        // must leave c at 20.
        c.m_150110_().f_35937_ = true;
        level.m_8055_(spikes).m_60682_(level, spikes, c);
        assertEquals(20.0F, c.m_21223_());
        // m_60710_ is true where the spikes were placed and false at 30, 64, 30, where nothing is
        // below.
        assertTrue(level.m_8055_(spikes).m_60710_(level, spikes));
        assertFalse(level.m_8055_(spikes).m_60710_(level, new BlockPos(30, 64, 30)));
        // Updating from below with air at 30, 64, 30, the state returned must pass m_60795_.
        assertTrue(level.m_8055_(spikes).m_60728_(Direction.DOWN, Blocks.f_50016_.m_49966_(), level,
                new BlockPos(30, 64, 30), new BlockPos(30, 63, 30)).m_60795_());

        // Fluff culls its faces against fluff only, and has no visual shape.
        BlockState fluff = state("dark_matter_cloud");
        // For the same UP face, m_60719_ must be true against fluff and false against
        // Blocks.f_50069_.
        assertTrue(fluff.m_60719_(fluff, Direction.UP));
        assertFalse(fluff.m_60719_(Blocks.f_50069_.m_49966_(), Direction.UP));
        // m_60771_ is called with a null context, and the shape it returns must be empty.
        assertTrue(fluff.m_60771_(level, BlockPos.f_121853_, null).m_83281_());
    }

    /**
     * Sets the level's biome to a holder built from the key with a null value, spawns the critter
     * at 0.5, 64, 0.5 and runs m_6518_ with MobSpawnType.NATURAL, then returns textureVariant(),
     * which may be null.
     */
    static <T extends MarioCritter & com.alderen.entity.RenderEffects> String variantIn(EntityType<T> type, ResourceKey<Biome> biome) {
        ServerLevel level = TestWorld.level();
        level.setBiome(new Holder.Reference<>(biome, null));
        T mob = TestWorld.spawn(type, 0.5, 64, 0.5);
        mob.m_6518_(level, level.m_6436_(mob.m_20183_()), MobSpawnType.NATURAL, null, null);
        return mob.textureVariant();
    }

    @Test
    void tintedKindsTakeTheBiomeGrassColourAndCrittersTheirBiomeVariant() {
        TestWorld.start();
        // Both colour maps start empty and are filled only by the two events posted below, so any
        // handler found comes from those listeners.
        BlockColors blocks = new BlockColors();
        ItemColors items = new ItemColors();
        Start.modBus.post(new RegisterColorHandlersEvent.Block(blocks));
        Start.modBus.post(new RegisterColorHandlersEvent.Item(items, blocks));
        ServerLevel level = TestWorld.level();
        BlockPos pos = new BlockPos(1, 63, 1);
        for (String id : new String[] {"shroom_grass_block", "beanstalk", "liana"}) {
            Block b = ModKingdom.block(id);
            // With a level and position, each tinted block must match BiomeColors at 1, 63, 1.
            // With both null it must return -1, and its item must return 0x7CBD6B.
            assertEquals(BiomeColors.m_108793_(level, pos), blocks.get(b).m_92566_(b.m_49966_(), level, pos, 0), id);
            assertEquals(-1, blocks.get(b).m_92566_(b.m_49966_(), null, null, 0));
            assertEquals(0x7CBD6B, items.get(b.m_5456_()).m_92671_(new ItemStack(b), 0));
        }
        assertNull(blocks.get(ModKingdom.block("amber_crystal")), "untinted kinds get no handler");
        // 13 blocks are tinted in total, of which only the three above are checked by colour.
        assertEquals(13, ModKingdom.tintedBlocks().size());

        // Each listed biome must have its JSON in the server resources under the alderen namespace
        // at worldgen/biome/ followed by the key's path and .json.
        for (ResourceKey<Biome> biome : java.util.List.of(KingdomBiomes.GOOMBA_WOODS, KingdomBiomes.EMERALD_FOREST,
                KingdomBiomes.RUINS, KingdomBiomes.MOLE_HILLS, KingdomBiomes.CHEEP_CHEEP_BEACH))
            assertTrue(Start.server.getResourceManager().m_213713_(new net.minecraft.resources.ResourceLocation("alderen",
                    "worldgen/biome/" + biome.m_135782_().m_135815_() + ".json")).isPresent(), "shipped " + biome);
        // Ruins give little birds the black variant and Goomba Woods gives none. Woodbugs get
        // emeraldbug in all three green biomes and none in the ruins.
        assertEquals("little_bird_black", variantIn(ModEntities.LITTLE_BIRD.get(), KingdomBiomes.RUINS));
        assertNull(variantIn(ModEntities.LITTLE_BIRD.get(), KingdomBiomes.GOOMBA_WOODS));
        for (ResourceKey<Biome> green : java.util.List.of(KingdomBiomes.EMERALD_FOREST, KingdomBiomes.MOLE_HILLS,
                KingdomBiomes.CHEEP_CHEEP_BEACH))
            assertEquals("emeraldbug", variantIn(ModEntities.WOODBUG.get(), green));
        assertNull(variantIn(ModEntities.WOODBUG.get(), KingdomBiomes.RUINS));
    }
}
