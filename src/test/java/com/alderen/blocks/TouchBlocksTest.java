/*
 * Tests the blocks that react to contact by calling each block's entry hooks directly on a player
 * or Goomba in the shared TestWorld, then checking vectors, health, block-state properties and
 * PowerData. Three helpers support this. at reads a placed state, land replays a landing from a
 * fixed start vector, and solidFor asks whether a state's collision shape for an entity is
 * non-empty. Time-based behaviour such as recharging, collapsing and rearming is advanced with
 * TestWorld.tick, so the expected values depend on the order of calls within each test.
 */
package com.alderen.blocks;

import static com.alderen.blocks.BumpBlocksTest.put;
import static org.junit.jupiter.api.Assertions.*;

import com.alderen.ModEntities;
import com.alderen.ModRegistry;
import com.alderen.TestWorld;
import com.alderen.block.*;
import com.alderen.core.PowerData;
import com.alderen.entity.GoombaEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import org.junit.jupiter.api.Test;

/** Blocks that act on what lands on, touches, stands on or collides with them. */
class TouchBlocksTest {
    /**
     * Reads whatever state is at the coordinates in the shared test level, for checking properties
     * after placement, touches or removal.
     */
    static BlockState at(int x, int y, int z) {
        return TestWorld.level().m_8055_(new BlockPos(x, y, z));
    }

    /** A landing as the game makes it: fallOn, then updateEntityAfterFallOn. */
    static double land(BlockState block, Entity entity, float fall) {
        // Each landing starts from the same vector (0.2, -1.0, 0), so successive calls in one test
        // do not feed into each other; the jump-panel test relies on the first component coming
        // out unchanged.
        entity.m_20334_(0.2, -1.0, 0);
        // Both hooks get BlockPos.f_121853_ instead of a placed position, so the block is
        // exercised as a bare state that need not exist in the level.
        block.m_60734_().m_142072_(TestWorld.level(), block, BlockPos.f_121853_, entity, fall);
        block.m_60734_().m_5548_(TestWorld.level(), entity);
        // Returns the second component of the resulting m_20184_ vector, which the tests compare
        // with fixed launch figures.
        return entity.m_20184_().f_82480_;
    }

    /**
     * True when the collision shape built for this entity's context is non-empty, so the block
     * would stop that entity; the state does not have to be placed at pos.
     */
    static boolean solidFor(BlockState state, BlockPos pos, Entity entity) {
        return !state.m_60742_(TestWorld.level(), pos, CollisionContext.m_82750_(entity)).m_83281_();
    }

    @Test
    void jumpPanelAndSpringsLaunchFallersAndCancelFallDamage() {
        ServerPlayer player = TestWorld.start();
        BlockState panel = ModRegistry.JUMP_PANEL.get().m_49966_();
        // A fall of 10 onto the panel gives 1.3 and leaves health at 20, so the panel cancels the
        // damage that fall would otherwise cost.
        assertEquals(1.3, land(panel, player, 10), 1e-9);
        assertEquals(0.2, player.m_20184_().f_82479_, 1e-9);
        assertEquals(20.0F, player.m_21223_());
        // With m_6858_(true) set, the same panel gives 1.55 and the red spring gives 2.1; after it
        // is cleared, the plain spring gives 1.45.
        player.m_6858_(true);
        assertEquals(1.55, land(panel, player, 10), 1e-9);
        assertEquals(2.1, land(ModRegistry.RED_SPRING.get().m_49966_(), player, 10), 1e-9);
        player.m_6858_(false);
        assertEquals(1.45, land(ModRegistry.SPRING.get().m_49966_(), player, 10), 1e-9);
        // With m_20260_(true), the panel launches nothing and health drops from 20 to 13, which is
        // the ordinary 10 - 3 = 7 fall damage.
        player.m_20260_(true);
        assertEquals(0.0, land(panel, player, 10), 1e-9);
        assertEquals(13.0F, player.m_21223_());
    }

    @Test
    void jumpSphereLaunchesTouchingLivingEntitiesThenRecharges() {
        ServerPlayer player = TestWorld.start();
        ServerLevel level = TestWorld.level();
        BlockPos pos = new BlockPos(0, 64, 0);
        BlockState sphere = put(ModRegistry.JUMP_SPHERE.get(), 0, 64, 0);
        // A fresh sphere reports 10 here, a spent one 3, and a recharged one 10 again; the test
        // uses these as its charged and spent markers.
        assertEquals(10, sphere.m_60791_());
        player.m_20334_(0.5, -0.2, 0.25);
        player.f_19789_ = 6;
        // From (0.5, -0.2, 0.25) the touch gives (0.6, 1.25, 0.3): both horizontal components are
        // scaled by 1.2, the vertical one is replaced by 1.25, and f_19789_ goes from 6 to 0.
        sphere.m_60682_(level, pos, player);
        assertEquals(new Vec3(0.6, 1.25, 0.3), player.m_20184_());
        assertEquals(0, player.f_19789_);
        assertEquals(3, level.m_8055_(pos).m_60791_());
        player.m_20334_(0, 0, 0);
        // A second touch while spent leaves the zero vector untouched, so a discharged sphere does
        // nothing until it recharges.
        level.m_8055_(pos).m_60682_(level, pos, player);
        assertEquals(Vec3.f_82478_, player.m_20184_());
        TestWorld.tick(100);
        assertEquals(10, level.m_8055_(pos).m_60791_());
    }

    @Test
    void cannonFiresASneakingPlayerAndEverythingOnItOnARisingSignal() {
        ServerPlayer player = TestWorld.start();
        ServerLevel level = TestWorld.level();
        put(ModRegistry.CANNON.get(), 0, 64, 0);
        player.m_6034_(0.5, 65, 0.5);
        player.m_6853_(true);
        player.m_20260_(true);
        // After 14 ticks the vertical speed is still within 0.2 of zero; one tick later the shot
        // has happened, so firing comes on the fifteenth tick.
        TestWorld.tick(14);
        assertEquals(0.0, player.m_20184_().f_82480_, 0.2);
        TestWorld.tick(1);
        // The default-facing cannon gives (0, 1.2, -1.5), and PowerData.noFall is set so the
        // landing after the shot is not punished.
        assertEquals(new Vec3(0, 1.2, -1.5), player.m_20184_());
        assertTrue(PowerData.noFall(player));

        // A second cannon facing EAST gets its signal from the switch placed beside it at (5, 64,
        // 6); the Goomba is fired as (1.5, 1.2, 0) without any tick, which is the same 1.5 turned
        // to the new facing.
        level.m_46597_(new BlockPos(5, 64, 5), ModRegistry.CANNON.get().m_49966_().m_61124_(CannonBlock.f_54117_, Direction.EAST));
        GoombaEntity goomba = TestWorld.spawn(ModEntities.GOOMBA.get(), 5.5, 65, 5.5);
        put(ModRegistry.ON_OFF_SWITCH.get(), 5, 64, 6);
        assertEquals(new Vec3(1.5, 1.2, 0), goomba.m_20184_());
        assertTrue(at(5, 64, 5).m_61143_(CannonBlock.POWERED));
    }

    @Test
    void checkpointFlagIsPlacedAsTwoHalvesAndSetsTheRespawnOnTouch() {
        ServerPlayer player = TestWorld.start();
        ServerLevel level = TestWorld.level();
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModRegistry.CHECKPOINT_FLAG.get()));
        BlockPos floor = new BlockPos(3, 63, 3), foot = floor.m_7494_();
        // Using the item against the top face of the floor at (3, 63, 3) puts the lower half at
        // foot (3, 64, 3) and the upper half one block above it.
        player.m_21120_(InteractionHand.MAIN_HAND).m_41720_().m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(floor), Direction.UP, floor, false)));
        assertEquals(DoubleBlockHalf.LOWER, at(3, 64, 3).m_61143_(CheckpointFlagBlock.HALF));
        assertEquals(DoubleBlockHalf.UPPER, at(3, 65, 3).m_61143_(CheckpointFlagBlock.HALF));
        // Touching the lower half sets m_8961_ to foot, raises the upper half and sends exactly
        // one message.
        at(3, 64, 3).m_60682_(level, foot, player);
        assertEquals(foot, player.m_8961_());
        assertTrue(at(3, 65, 3).m_61143_(CheckpointFlagBlock.RAISED));
        assertEquals(1, player.receivedMessages().size());
        // Touching the already raised upper half sends no second message, so the message only goes
        // out when the flag is first raised.
        at(3, 65, 3).m_60682_(level, foot.m_7494_(), player);
        assertEquals(1, player.receivedMessages().size());
        // Clearing only the lower half to f_50016_ also removes the upper half.
        level.m_46597_(foot, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_());
        assertTrue(at(3, 65, 3).m_60795_());
    }

    @Test
    void floatingCoinIsCollectedByAPlayerTouchingIt() {
        ServerPlayer player = TestWorld.start();
        ServerLevel level = TestWorld.level();
        BlockPos pos = new BlockPos(0, 65, 0);
        BlockState coin = put(ModRegistry.COIN_BLOCK.get(), 0, 65, 0);
        GoombaEntity goomba = TestWorld.spawn(ModEntities.GOOMBA.get(), 0.5, 65, 0.5);
        // A Goomba's touch leaves the very same state in place, so only players collect the coin.
        coin.m_60682_(level, pos, goomba);
        assertSame(coin, level.m_8055_(pos));
        // The player's touch empties the position, raises the coin count from 0 to 1, and puts a
        // COIN item in the first slot of f_35974_.
        coin.m_60682_(level, pos, player);
        assertTrue(level.m_8055_(pos).m_60795_());
        assertEquals(1, PowerData.coins(player));
        assertTrue(player.m_150109_().f_35974_.get(0).m_150930_(ModRegistry.COIN.get()));
    }

    @Test
    void shrinkingPlatformsCollapseInThreeStepsAndOnlyTheRegeneratingOneReturns() {
        ServerPlayer player = TestWorld.start();
        ServerLevel level = TestWorld.level();
        BlockPos plain = new BlockPos(2, 64, 0), regen = new BlockPos(-2, 64, 0);
        BlockState p = put(ModRegistry.SHRINKING_PLATFORM.get(), 2, 64, 0);
        BlockState r = put(ModRegistry.REGENERATING_SHRINKING_PLATFORM.get(), -2, 64, 0);
        // The plain platform is stepped on at tick 0 and again at tick 6, while the regenerating
        // one is stepped on only at tick 0.
        p.m_60734_().m_141947_(level, plain, p, player);
        r.m_60734_().m_141947_(level, regen, r, player);
        TestWorld.tick(6);
        p.m_60734_().m_141947_(level, plain, p, player);
        TestWorld.tick(6);
        // Twelve ticks after the first step the stage is 1, and both platforms reach stage 2 at
        // tick 24 together, so the second step at tick 6 neither restarts nor speeds the
        // countdown.
        assertEquals(1, level.m_8055_(plain).m_61143_(ShrinkingPlatformBlock.STAGE));
        TestWorld.tick(12);
        assertEquals(2, level.m_8055_(plain).m_61143_(ShrinkingPlatformBlock.STAGE));
        assertEquals(2, level.m_8055_(regen).m_61143_(ShrinkingPlatformBlock.STAGE));
        TestWorld.tick(12);
        // At tick 36 the plain platform is air, while the regenerating one remains with an empty
        // m_60812_ shape.
        assertTrue(level.m_8055_(plain).m_60795_());
        assertTrue(level.m_8055_(regen).m_60812_(level, regen).m_83281_());
        TestWorld.tick(100);
        assertTrue(level.m_8055_(plain).m_60795_());
        // After 100 more ticks the regenerating platform is back to stage 0 and the plain one
        // stays gone.
        assertEquals(0, level.m_8055_(regen).m_61143_(ShrinkingPlatformBlock.STAGE));
    }

    @Test
    void oneWayWallBlocksOnlyWhatIsFullyOnItsFacingSide() {
        TestWorld.start();
        BlockPos pos = new BlockPos(3, 64, 0);
        // The wall occupies x 3 to 4 and faces EAST; it is never placed, so solidFor judges only
        // the state.
        BlockState wall = ModRegistry.ONE_WAY_WALL.get().m_49966_().m_61124_(OneWayWallBlock.f_52588_, Direction.EAST);
        GoombaEntity goomba = TestWorld.spawn(ModEntities.GOOMBA.get(), 2.5, 64, 0.5);
        // At x 2.5 (west of the block) and at x 3.9 (inside it) the wall lets the Goomba through;
        // only at x 4.4 does it block.
        assertFalse(solidFor(wall, pos, goomba));
        goomba.m_6034_(3.9, 64, 0.5);
        assertFalse(solidFor(wall, pos, goomba));
        goomba.m_6034_(4.4, 64, 0.5);
        assertTrue(solidFor(wall, pos, goomba));
    }

    @Test
    void bowserMineBlastsASurvivalPlayerOnceAndRearms() {
        ServerPlayer player = TestWorld.start();
        ServerLevel level = TestWorld.level();
        BlockPos pos = new BlockPos(0, 64, 0);
        BlockState mine = put(ModRegistry.BOWSER_MINE.get(), 0, 64, 0);
        player.m_6034_(1.5, 64.5, 0.5);
        // With f_35937_ set, the touch deals nothing, matching the survival-only rule in the test
        // name.
        player.m_150110_().f_35937_ = true;
        mine.m_60682_(level, pos, player);
        assertEquals(20.0F, player.m_21223_());
        player.m_150110_().f_35937_ = false;
        // With f_35937_ cleared, health drops from 20 to 15 and the player, standing at x 1.5 east
        // of the mine, is pushed by 0.8 along x and 0.5 up, and ARMED goes false.
        mine.m_60682_(level, pos, player);
        assertEquals(15.0F, player.m_21223_());
        assertEquals(0.8, player.m_20184_().f_82479_, 1e-9);
        assertEquals(0.5, player.m_20184_().f_82480_, 1e-9);
        assertFalse(level.m_8055_(pos).m_61143_(BowserMineBlock.ARMED));
        // A touch while disarmed costs no health; 600 ticks later ARMED is true again.
        level.m_8055_(pos).m_60682_(level, pos, player);
        assertEquals(15.0F, player.m_21223_());
        TestWorld.tick(600);
        assertTrue(level.m_8055_(pos).m_61143_(BowserMineBlock.ARMED));
    }

    @Test
    void semisolidPlatformCarriesWhatIsAboveAndLetsThroughWhatIsBelow() {
        TestWorld.start();
        BlockPos pos = new BlockPos(0, 66, 0);
        GoombaEntity goomba = TestWorld.spawn(ModEntities.GOOMBA.get(), 0.5, 67, 0.5);
        // Each of the three platforms gets the same three checks, with the Goomba moved back to
        // the top before each one.
        for (var block : new net.minecraft.world.level.block.Block[] {ModRegistry.SEMISOLID_GRID.get(),
                ModRegistry.WOODEN_SEMISOLID_PLATFORM.get(), ModRegistry.LITHIUM_SEMISOLID_PLATFORM.get()}) {
            BlockState state = block.m_49966_();
            goomba.m_6034_(0.5, 67, 0.5);
            // The platform occupies y 66 to 67: a Goomba standing at 67 is carried, one at 66.5
            // inside the block is not, and one at 65 below it passes through.
            assertTrue(solidFor(state, pos, goomba));
            goomba.m_6034_(0.5, 66.5, 0.5);
            assertFalse(solidFor(state, pos, goomba));
            goomba.m_6034_(0.5, 65, 0.5);
            assertFalse(solidFor(state, pos, goomba));
        }
    }
}
