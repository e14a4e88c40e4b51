/*
 * Exercises the blocks that react to bumps, pounds, hits and clicks, each on a fresh server from
 * TestWorld.start. Each test places blocks with put and triggers them through bump, use or
 * ServerMoves.hitBlock. It then advances ticks and checks block states, shapes, redstone signals,
 * drops and mob health. The helpers are package static, and LevelBlocksTest reuses put, use, bump
 * and items.
 */
package com.alderen.blocks;

import static org.junit.jupiter.api.Assertions.*;

import com.alderen.ModEntities;
import com.alderen.ModRegistry;
import com.alderen.TestWorld;
import com.alderen.kingdom.ModKingdom;
import com.alderen.block.*;
import com.alderen.block.entity.QuestionBlockEntity;
import com.alderen.core.PowerData;
import com.alderen.entity.GoombaEntity;
import com.alderen.entity.PlayerFireballEntity;
import com.alderen.move.ServerMoves;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

/** The blocks a player bumps from below, pounds from above or hits. */
class BumpBlocksTest {
    /**
     * Places the block's default state and returns the state read back from the level.
     */
    static BlockState put(Block block, int x, int y, int z) {
        TestWorld.level().m_46597_(new BlockPos(x, y, z), block.m_49966_());
        return TestWorld.level().m_8055_(new BlockPos(x, y, z));
    }

    /** A right click on the block as the game makes it: the Forge event first, then the block's use. */
    static InteractionResult use(ServerPlayer player, BlockPos pos) {
        // The hit is on the block's lower face, at its centre.
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.DOWN, pos, false);
        // If a listener cancels the event, the click ends as PASS before the block sees it.
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, hit))) return InteractionResult.PASS;
        return TestWorld.level().m_8055_(pos).m_60664_(TestWorld.level(), player, InteractionHand.MAIN_HAND, hit);
    }

    /**
     * The cast fails if the block at pos does not implement Bumpable. fromAbove selects a pound
     * from above instead of a bump from below.
     */
    static void bump(ServerPlayer player, BlockPos pos, boolean fromAbove) {
        BlockState state = TestWorld.level().m_8055_(pos);
        ((Bumpable) state.m_60734_()).bump(TestWorld.level(), pos, state, player, fromAbove);
    }

    /**
     * Brings both the attribute and the current health to 40, so every toughened mob starts from
     * the same known value and an 8-point hit leaves it alive at 32.
     */
    static <T extends net.minecraft.world.entity.LivingEntity> T tough(T mob) {
        mob.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_).m_22100_(40);
        mob.m_21153_(40);
        return mob;
    }

    /**
     * Returns the item entities in the block's box grown by 2 on each side.
     */
    static List<ItemEntity> items(BlockPos pos) {
        return TestWorld.level().m_45976_(ItemEntity.class, new AABB(pos).m_82400_(2));
    }

    @Test
    void questionBlockReleasesItsContentsOrItsLootAndTurnsUsed() {
        ServerPlayer player = TestWorld.start();
        ServerLevel level = TestWorld.level();
        BlockPos a = new BlockPos(0, 66, 0), b = new BlockPos(1, 66, 0);
        put(ModRegistry.QUESTION_BLOCK.get(), 0, 66, 0);
        put(ModRegistry.QUESTION_BLOCK.get(), 1, 66, 0);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42402_, 2));
        // Before the creative flag is set, the click returns PASS.
        assertEquals(InteractionResult.PASS, use(player, a));
        player.m_150110_().f_35937_ = true;
        use(player, a);
        use(player, b);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // The hand is emptied before the last click on b. The asserts show that b then holds
        // nothing while a keeps its two feathers.
        use(player, b);
        assertEquals(2, ((QuestionBlockEntity) level.m_7702_(a)).contents().m_41613_());
        assertTrue(((QuestionBlockEntity) level.m_7702_(b)).contents().m_41619_());

        TestWorld.tick(4);
        ServerMoves.hitBlock(player, a);
        TestWorld.tick(4);
        ServerMoves.hitBlock(player, b);
        assertTrue(level.m_8055_(a).m_60713_(ModRegistry.USED_BLOCK.get()));
        assertTrue(level.m_8055_(b).m_60713_(ModRegistry.USED_BLOCK.get()));
        // The empty block b pays one coin to the counter and puts a coin in inventory slot 0.
        // Block a spills its two feathers as one entity at 67.05, just above the top of the block
        // at y 66.
        assertEquals(1, PowerData.coins(player));
        assertTrue(player.m_150109_().f_35974_.get(0).m_150930_(ModRegistry.COIN.get()));
        ItemEntity feather = items(a).stream().filter(e -> e.getItem().m_150930_(Items.f_42402_)).findFirst().orElseThrow();
        assertEquals(2, feather.getItem().m_41613_());
        assertEquals(67.05, feather.m_20186_(), 1e-6);
    }

    @Test
    void usedBlockIsAnInertSolidWithNoVisualShape() {
        ServerPlayer player = TestWorld.start();
        ServerLevel level = TestWorld.level();
        BlockPos pos = new BlockPos(0, 66, 0);
        put(ModRegistry.QUESTION_BLOCK.get(), 0, 66, 0);
        bump(player, pos, false);
        BlockState used = level.m_8055_(pos);
        TestWorld.tick(10);
        // A hit ten ticks later leaves the very same state instance, so the used block ignores
        // hits.
        ServerMoves.hitBlock(player, pos);
        assertSame(used, level.m_8055_(pos));
        // The first shape query must be a full block. The second, made with an empty collision
        // context, must be empty.
        assertTrue(used.m_60812_(level, pos).isFullBlock());
        assertTrue(used.m_60771_(level, pos, net.minecraft.world.phys.shapes.CollisionContext.m_82749_()).m_83281_());
    }

    @Test
    void exclamationBlockPressesAndMakesOutlineBlocksSolidFor600Ticks() {
        ServerPlayer player = TestWorld.start();
        ServerLevel level = TestWorld.level();
        // near is 10 blocks along x from the switch and far is 13 along z. Only near turns solid,
        // so the range ends somewhere between those distances.
        BlockPos pos = new BlockPos(0, 66, 0), near = new BlockPos(10, 64, 0), far = new BlockPos(0, 64, 13);
        put(ModRegistry.EXCLAMATION_BLOCK.get(), 0, 66, 0);
        put(ModRegistry.OUTLINE_BLOCK.get(), 10, 64, 0);
        put(ModRegistry.OUTLINE_BLOCK.get(), 0, 64, 13);
        assertTrue(level.m_8055_(near).m_60812_(level, near).m_83281_());
        bump(player, pos, false);
        // While pressed, the block gives signal 15 upward.
        assertEquals(15, level.m_8055_(pos).m_60746_(level, pos, Direction.UP));
        assertTrue(level.m_8055_(near).m_60812_(level, near).isFullBlock());
        assertTrue(level.m_8055_(far).m_60812_(level, far).m_83281_());
        // The block is still pressed after 599 ticks. The 600th tick releases it, the signal drops
        // to 0 and near is empty again.
        TestWorld.tick(599);
        assertTrue(level.m_8055_(pos).m_61143_(ExclamationBlock.PRESSED));
        TestWorld.tick(1);
        assertEquals(0, level.m_8055_(pos).m_60746_(level, pos, Direction.UP));
        assertTrue(level.m_8055_(near).m_60812_(level, near).m_83281_());
    }

    @Test
    void onOffSwitchFlipsRedAndBlueBlocksInRangeWithACooldown() {
        ServerPlayer player = TestWorld.start();
        ServerLevel level = TestWorld.level();
        // other is a second switch placed elsewhere, and farRed is 13 blocks straight above the
        // switch.
        BlockPos sw = new BlockPos(0, 66, 3), other = new BlockPos(8, 64, 8), red = new BlockPos(-8, 64, 0),
                blue = new BlockPos(0, 64, -8), farRed = new BlockPos(0, 79, 3);
        put(ModRegistry.ON_OFF_SWITCH.get(), 0, 66, 3);
        put(ModRegistry.ON_OFF_SWITCH.get(), 8, 64, 8);
        put(ModRegistry.RED_BLOCK.get(), -8, 64, 0);
        put(ModRegistry.BLUE_BLOCK.get(), 0, 64, -8);
        put(ModRegistry.RED_BLOCK.get(), 0, 79, 3);
        assertEquals(15, level.m_8055_(sw).m_60746_(level, sw, Direction.UP));
        bump(player, sw, false);
        // Bumping one switch also turns the other off, so both switches share one on/off state.
        assertFalse(level.m_8055_(other).m_61143_(OnOffSwitchBlock.ON));
        assertEquals(0, level.m_8055_(sw).m_60746_(level, sw, Direction.UP));
        assertTrue(level.m_8055_(red).m_60812_(level, red).m_83281_());
        assertTrue(level.m_8055_(blue).m_60812_(level, blue).isFullBlock());
        // While off, the red block in range is empty and the blue block is solid. farRed stays
        // solid because it is out of range.
        assertTrue(level.m_8055_(farRed).m_60812_(level, farRed).isFullBlock());
        // A second bump right away is ignored, and the switch stays off.
        bump(player, sw, false);
        assertFalse(level.m_8055_(sw).m_61143_(OnOffSwitchBlock.ON));
        TestWorld.tick(6);
        // The fireball starts at z 1.5 and moves 0.8 per tick, so it is at 2.3 after one tick and
        // 3.1 after two. That puts it inside the switch's block span (z 3 to 4), and the hit turns
        // the switch back on.
        PlayerFireballEntity ball = TestWorld.spawn(ModEntities.PLAYER_FIREBALL.get(), 0.5, 66.5, 1.5);
        ball.m_20334_(0, 0, 0.8);
        TestWorld.tick(2);
        assertTrue(level.m_8055_(sw).m_61143_(OnOffSwitchBlock.ON));
        assertTrue(level.m_8055_(red).m_60812_(level, red).isFullBlock());
        assertTrue(level.m_8055_(blue).m_60812_(level, blue).m_83281_());
    }

    @Test
    void rotatingBlockSpinsPassableUntilClearAndBreaksFromAbove() {
        ServerPlayer player = TestWorld.start();
        ServerLevel level = TestWorld.level();
        BlockPos pos = new BlockPos(0, 66, 0), top = new BlockPos(3, 64, 3);
        put(ModRegistry.ROTATING_BLOCK.get(), 0, 66, 0);
        put(ModRegistry.ROTATING_BLOCK.get(), 3, 64, 3);
        assertTrue(level.m_8055_(pos).m_60812_(level, pos).isFullBlock());
        // Bumped from below, the block loses its shape and can be passed through.
        bump(player, pos, false);
        assertTrue(level.m_8055_(pos).m_60812_(level, pos).m_83281_());
        GoombaEntity inside = TestWorld.spawn(ModEntities.GOOMBA.get(), 0.5, 66.0, 0.5);
        // With a goomba inside, the block is still spinning after 160 ticks. Ten ticks after the
        // goomba is removed, it is solid again.
        TestWorld.tick(160);
        assertTrue(level.m_8055_(pos).m_61143_(RotatingBlock.SPINNING));
        inside.m_146870_();
        TestWorld.tick(10);
        assertTrue(level.m_8055_(pos).m_60812_(level, pos).isFullBlock());
        // A pound from above turns the second block into air.
        bump(player, top, true);
        assertTrue(level.m_8055_(top).m_60795_());
    }

    @Test
    void musicNoteBlockBouncesLandersAndKnocksUpWhatStandsOnIt() {
        ServerPlayer player = TestWorld.start();
        ServerLevel level = TestWorld.level();
        BlockPos pos = new BlockPos(3, 64, 3);
        BlockState note = put(ModRegistry.RED_NOTE_BLOCK.get(), 3, 64, 3);
        GoombaEntity goomba = tough(TestWorld.spawn(ModEntities.GOOMBA.get(), 3.5, 65.0, 3.5));
        float health = goomba.m_21223_();
        // A goomba moving down at 0.5 is sent up at 0.85 by the block method called on it.
        goomba.m_20334_(0, -0.5, 0);
        note.m_60734_().m_5548_(level, goomba);
        assertEquals(0.85, goomba.m_20184_().f_82480_, 1e-9);
        goomba.m_20334_(0, 0, 0);
        // A pound from above leaves the goomba still. A bump from below lifts it at 0.7 and takes
        // BUMP_DAMAGE from its health.
        bump(player, pos, true);
        assertEquals(0.0, goomba.m_20184_().f_82480_);
        bump(player, pos, false);
        assertEquals(0.7, goomba.m_20184_().f_82480_, 1e-9);
        assertEquals(health - MusicNoteBlock.BUMP_DAMAGE, goomba.m_21223_(), 1e-4);
    }

    @Test
    void powBlockHurtsEnemiesButNotBowserWithinSixBlocksOncePerCooldown() {
        ServerPlayer player = TestWorld.start();
        BlockPos pos = new BlockPos(0, 64, 0);
        put(ModKingdom.block("red_pow_block"), 0, 64, 0);
        // Measured from the block's centre, near is 4 blocks along x and far is about 7.1 away
        // diagonally, outside six. bowser is 5 blocks on the other side of the block.
        GoombaEntity near = tough(TestWorld.spawn(ModEntities.GOOMBA.get(), 4.5, 64, 0.5));
        GoombaEntity far = tough(TestWorld.spawn(ModEntities.GOOMBA.get(), 5.5, 64, 5.5));
        var bowser = TestWorld.spawn(ModEntities.BOWSER.get(), -4.5, 64, 0.5);
        float hn = near.m_21223_(), hf = far.m_21223_(), hb = bowser.m_21223_();
        bump(player, pos, false);
        assertEquals(hn - 8, near.m_21223_(), 1e-4);
        // The push has positive x, so it carries near away from the block.
        assertTrue(near.m_20184_().f_82479_ > 0);
        assertEquals(hf, far.m_21223_());
        assertEquals(hb, bowser.m_21223_());
        // late is toughened like far, so hf also serves as its starting health. The immediate
        // pound is blocked by the cooldown, and the pound 20 ticks later costs 8.
        GoombaEntity late = tough(TestWorld.spawn(ModEntities.GOOMBA.get(), 0.5, 64, 3.5));
        bump(player, pos, true);
        assertEquals(hf, late.m_21223_());
        TestWorld.tick(20);
        bump(player, pos, true);
        assertEquals(hf - 8, late.m_21223_(), 1e-4);
    }
}
