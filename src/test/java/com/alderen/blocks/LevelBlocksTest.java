/*
 * Tests the volcano lotus, the Toad cage and chest, where a question block's item goes under
 * bricks, and the coin counter. Each test runs on a fresh TestWorld server and reuses
 * BumpBlocksTest's put, use and bump. Chat results are checked through told, and spawned entities
 * or drops through near.
 */
package com.alderen.blocks;

import static com.alderen.blocks.BumpBlocksTest.bump;
import static com.alderen.blocks.BumpBlocksTest.put;
import static com.alderen.blocks.BumpBlocksTest.use;
import static org.junit.jupiter.api.Assertions.*;

import com.alderen.ModDungeon;
import com.alderen.ModRegistry;
import com.alderen.TestWorld;
import com.alderen.block.ToadChestBlock;
import com.alderen.core.PowerData;
import com.alderen.dungeon.DungeonRegistry;
import com.alderen.entity.ToadEntity;
import com.alderen.entity.VolcanoSporeEntity;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** The lotus, the Toad cage and chest, the plain blocks and the coin counter. */
class LevelBlocksTest {
    /**
     * Returns the entities of the given type within 12 blocks of the block's box.
     */
    static <T extends Entity> List<T> near(Class<T> type, BlockPos pos) {
        return TestWorld.level().m_45976_(type, new AABB(pos).m_82400_(12));
    }

    /**
     * True when the text of any received message contains the key as a substring.
     */
    static boolean told(ServerPlayer player, String key) {
        return player.receivedMessages().stream().map(Component::getString).anyMatch(s -> s.contains(key));
    }

    @Test
    void volcanoLotusChargesAndShootsEightSporesOnlyAtASurvivalPlayerInRange() {
        ServerPlayer player = TestWorld.start();
        BlockPos pos = new BlockPos(0, 64, 6);
        put(ModRegistry.VOLCANO_LOTUS.get(), 0, 64, 6);
        player.m_150110_().f_35937_ = true;
        // In creative the lotus fires nothing over 60 ticks. After the switch to survival it has
        // fired nothing by tick 79 and eight spores by tick 119, so its charge completes in
        // between.
        TestWorld.tick(60);
        assertTrue(near(VolcanoSporeEntity.class, pos).isEmpty());
        player.m_150110_().f_35937_ = false;
        TestWorld.tick(79);
        assertTrue(near(VolcanoSporeEntity.class, pos).isEmpty());
        TestWorld.tick(40);
        assertEquals(8, near(VolcanoSporeEntity.class, pos).size());
    }

    @Test
    void lockedToadCageFreesAThankfulToadAndAKeyUnlessGuarded() {
        ServerPlayer player = TestWorld.start();
        ServerLevel level = TestWorld.level();
        BlockPos open = new BlockPos(3, 64, -5), guarded = new BlockPos(3, 64, 25);
        put(ModRegistry.LOCKED_TOAD.get(), 3, 64, -5);
        put(ModRegistry.LOCKED_TOAD.get(), 3, 64, 25);
        // The dungeon recorded at (0, 40, 20) guards the cage at z 25. The cage at z -5 stays
        // unguarded.
        DungeonRegistry.recordPlaced(level.m_46472_(), new BlockPos(0, 40, 20), Rotation.NONE);

        // The block method that frees the open cage does nothing for the guarded one and sends no
        // message. Only the click reports that the cage is guarded.
        level.m_8055_(guarded).m_60734_().m_141947_(level, guarded, level.m_8055_(guarded), player);
        assertTrue(player.receivedMessages().isEmpty());
        use(player, guarded);
        assertTrue(told(player, "message.alderen.toad_cage_guarded"));
        assertTrue(near(ToadEntity.class, guarded).isEmpty());
        assertTrue(level.m_8055_(guarded).m_60713_(ModRegistry.LOCKED_TOAD.get()));

        level.m_8055_(open).m_60734_().m_141947_(level, open, level.m_8055_(open), player);
        assertTrue(level.m_8055_(open).m_60795_());
        ToadEntity toad = near(ToadEntity.class, open).get(0);
        assertTrue(toad.m_21532_());
        assertTrue(told(player, "npc.alderen.toad.thanks") && told(player, "message.alderen.toad_freed"));
        assertTrue(near(ItemEntity.class, open).get(0).getItem().m_150930_(ModRegistry.MUSHROOM_KEY.get()));

        // In creative, the click removes even the guarded cage.
        player.m_150110_().f_35937_ = true;
        use(player, guarded);
        assertTrue(level.m_8055_(guarded).m_60795_());
    }

    @Test
    void toadChestOpensIntoALootChestOnlyWithAMushroomKey() {
        ServerPlayer player = TestWorld.start();
        ServerLevel level = TestWorld.level();
        BlockPos pos = new BlockPos(2, 64, 2);
        // The Toad chest is placed facing east so the test can check that the chest it becomes
        // keeps that facing.
        level.m_46597_(pos, ModRegistry.TOAD_CHEST.get().m_49966_().m_61124_(ToadChestBlock.f_54117_, Direction.EAST));
        use(player, pos);
        assertTrue(told(player, "message.alderen.toad_chest_locked"));
        assertTrue(level.m_8055_(pos).m_60713_(ModRegistry.TOAD_CHEST.get()));
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModRegistry.MUSHROOM_KEY.get(), 2));
        use(player, pos);
        assertTrue(level.m_8055_(pos).m_60713_(Blocks.f_50087_));
        assertEquals(Direction.EAST, level.m_8055_(pos).m_61143_(ChestBlock.f_51478_));
        assertEquals(ToadChestBlock.LOOT, ((RandomizableContainerBlockEntity) level.m_7702_(pos)).lootTable());
        // Opening the chest takes one of the two keys.
        assertEquals(1, player.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
    }

    @Test
    void aQuestionBlocksItemRisesThroughFakeBricksAndDropsUnderRealOnes() {
        ServerPlayer player = TestWorld.start();
        BlockPos a = new BlockPos(0, 66, 0), b = new BlockPos(1, 66, 0);
        put(ModRegistry.QUESTION_BLOCK.get(), 0, 66, 0);
        put(ModRegistry.QUESTION_BLOCK.get(), 1, 66, 0);
        // Each question block receives one feather. a sits under fake bricks and b under real
        // ones.
        put(ModDungeon.UNDERWORLD_FAKE_BRICKS.get(), 0, 67, 0);
        put(ModDungeon.UNDERWORLD_BRICKS.get(), 1, 67, 0);
        player.m_150110_().f_35937_ = true;
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42402_));
        use(player, a);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42402_));
        use(player, b);
        bump(player, a, false);
        bump(player, b, false);
        List<ItemEntity> drops = BumpBlocksTest.items(a);
        // a's drop, picked by x below 1, comes out above at 67.05, through the fake bricks. b's
        // drop, picked by x above 1, comes out below at 65.4.
        assertEquals(67.05, drops.stream().filter(e -> e.m_20185_() < 1).findFirst().orElseThrow().m_20186_(), 1e-6);
        assertEquals(65.4, drops.stream().filter(e -> e.m_20185_() > 1).findFirst().orElseThrow().m_20186_(), 1e-6);
    }

    @Test
    void coinsFromABlockFillTheCounterAndEveryHundredGivesAOneUp() {
        ServerPlayer player = TestWorld.start();
        ServerLevel level = TestWorld.level();
        BlockPos a = new BlockPos(0, 66, 0), b = new BlockPos(0, 66, 1);
        put(ModRegistry.QUESTION_BLOCK.get(), 0, 66, 0);
        put(ModRegistry.QUESTION_BLOCK.get(), 0, 66, 1);
        player.m_150110_().f_35937_ = true;
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModRegistry.COIN.get(), 5));
        use(player, a);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModRegistry.COIN.get(), 1));
        use(player, b);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // At this point a holds 5 coins, b holds one, and the counter starts at 97.
        PowerData.setCoins(player, 97);

        // The counter goes to 97 + 5 = 102, which wraps to 2 with an extra life of 20.0 and the
        // one-up message. The 5 coin items go to inventory slot 0, and none fall to the ground.
        bump(player, a, false);
        assertEquals(2, PowerData.coins(player));
        assertEquals(20.0F, PowerData.extraLife(player));
        assertTrue(told(player, "message.alderen.coins_one_up"));
        assertEquals(5, player.m_150109_().f_35974_.get(0).m_41613_());
        assertTrue(near(ItemEntity.class, a).isEmpty());

        // With all 36 main slots full of feathers, b's coin still adds to the counter (2 + 1 = 3)
        // but lands as an item entity.
        for (int i = 0; i < 36; i++) player.m_150109_().f_35974_.set(i, new ItemStack(Items.f_42402_, 64));
        bump(player, b, false);
        assertEquals(3, PowerData.coins(player));
        assertTrue(near(ItemEntity.class, b).get(0).getItem().m_150930_(ModRegistry.COIN.get()));
    }
}
