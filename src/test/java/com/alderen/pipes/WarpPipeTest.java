package com.alderen.pipes;

import static org.junit.jupiter.api.Assertions.*;

import com.alderen.ModDungeon;
import com.alderen.ModRegistry;
import com.alderen.TestWorld;
import com.alderen.block.WarpPipeBlock;
import com.alderen.block.entity.WarpPipeBlockEntity;
import com.alderen.core.PowerData;
import com.alderen.kingdom.Realms;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.Start;
import org.junit.jupiter.api.Test;

/** Sneak interactions, warp pipe travel, the Pipe Linker, /alderen pipe, dimension pipes. */
class WarpPipeTest {
    /**
     * Both pipes sit at y 63, so standing on top means y 64, and arriving on B means its top
     * centre (6.5, 64, 4.5).
     */
    static final BlockPos A = new BlockPos(0, 63, 0), B = new BlockPos(6, 63, 4);

    static WarpPipeBlockEntity pipe(ServerLevel level, BlockPos pos, Block block, Direction facing) {
        // The cast below holds only if this block places a WarpPipeBlockEntity at pos.
        level.m_46597_(pos, block.m_49966_().m_61124_(WarpPipeBlock.FACING, facing));
        return (WarpPipeBlockEntity) level.m_7702_(pos);
    }

    /** Holds Shift for n ticks (a fresh hold) and lets go. */
    static void sneak(ServerPlayer p, int ticks) {
        // The one-tick release ends any hold still counting, such as one carried over from a warp,
        // so the ticks that follow start from zero.
        p.m_20260_(false);
        TestWorld.tick(1);
        p.m_20260_(true);
        TestWorld.tick(ticks);
    }

    static boolean told(ServerPlayer p, String key) {
        // This checks every message received so far, so callers clear the list before a check that
        // must see only new ones.
        return p.receivedMessages().stream().map(Component::getString).anyMatch(s -> s.startsWith(key));
    }

    /** A right click on a block with the held item, as the game makes it: event, block use (unless sneaking), item useOn. */
    static InteractionResult use(ServerPlayer p, BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
        // A cancelled event ends the click here, as in the game, so neither block nor item use
        // runs.
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(p, InteractionHand.MAIN_HAND, pos, hit))) return InteractionResult.FAIL;
        // While sneaking, the block's own use is skipped and the item's useOn gets the click. This
        // is how a sneak use of the linker reaches the clear path.
        InteractionResult r = p.m_6144_() ? InteractionResult.PASS
                : p.m_9236_().m_8055_(pos).m_60734_().m_6227_(p.m_9236_().m_8055_(pos), p.m_9236_(), pos, p, InteractionHand.MAIN_HAND, hit);
        return r != InteractionResult.PASS ? r : p.m_21205_().m_41720_().m_6225_(new UseOnContext(p, InteractionHand.MAIN_HAND, hit));
    }

    @Test
    void sneakCountsOnTopAndFacingASidewaysMouthAndNeedsARelease() {
        ServerPlayer p = TestWorld.start();
        ServerLevel level = TestWorld.level();
        pipe(level, A, ModRegistry.WARP_PIPE.get(), Direction.UP);
        p.m_20260_(true);
        // Nine held ticks say nothing and the tenth does, so a sneak completes at exactly 10
        // ticks.
        TestWorld.tick(9);
        assertFalse(told(p, "message.alderen.pipe_no_destination"), "completes only at sneakTicks");
        TestWorld.tick(1);
        assertTrue(told(p, "message.alderen.pipe_no_destination"));

        // A sideways pipe at foot height, mouth facing west; the player faces east 0.1 from it.
        p.receivedMessages().clear();
        pipe(level, new BlockPos(3, 64, 0), ModRegistry.WARP_PIPE.get(), Direction.WEST);
        // With the 0.6-wide body, x 2.6 puts the player's east side at 2.9, which is 0.1 short of
        // the pipe's west face at x 3.
        p.m_7678_(2.6, 64, 0.5, -90.0F, 0.0F);
        sneak(p, 10);
        assertTrue(told(p, "message.alderen.pipe_no_destination"));
        p.receivedMessages().clear();
        p.m_7678_(2.4, 64, 0.5, -90.0F, 0.0F); // 0.3 away: too far
        // Twelve ticks is past the threshold, so the failure here comes from the 0.3 gap, not from
        // the hold time.
        sneak(p, 12);
        assertFalse(told(p, "message.alderen.pipe_no_destination"));

        // After a warp the held Shift does not count at the arrival pipe until released.
        pipe(level, A, ModRegistry.WARP_PIPE.get(), Direction.UP).setTarget(null, B);
        pipe(level, B, ModRegistry.WARP_PIPE.get(), Direction.UP).setTarget(null, A);
        p.m_7678_(0.5, 64, 0.5, 0.0F, 0.0F);
        sneak(p, 10);
        assertEquals(new Vec3(6.5, 64, 4.5), p.m_20182_());
        // The hold goes on for 15 ticks, longer than a full sneak, yet the player stays put.
        TestWorld.tick(15);
        assertEquals(new Vec3(6.5, 64, 4.5), p.m_20182_(), "Shift held since the warp");
        // This fresh hold does count and warps the player back to A's top.
        sneak(p, 10);
        assertEquals(new Vec3(0.5, 64, 0.5), p.m_20182_());
    }

    @Test
    void sneakingIntoALinkedPipeWarpsAndAnUnknownFarEndIsBuilt() {
        ServerPlayer p = TestWorld.start();
        ServerLevel level = TestWorld.level();
        WarpPipeBlockEntity a = pipe(level, A, ModRegistry.WARP_PIPE.get(), Direction.UP);
        pipe(level, B, ModRegistry.WARP_PIPE.get(), Direction.EAST);
        a.setTarget(level.m_46472_(), B);
        sneak(p, 10);
        // An east-facing mouth puts the player in the block beside it, x 6 + 1 = 7.5, level with
        // the pipe at y 63 instead of on top.
        assertEquals(new Vec3(7.5, 63, 4.5), p.m_20182_(), "out of the east-facing mouth");
        assertEquals(20, PowerData.grace(p));

        // A target dimension with no position: the first trip builds an arrival pipe pointing back.
        ServerLevel kingdom = Start.server.m_129880_(com.alderen.kingdom.ModKingdom.DIMENSION);
        // A dimension with a null position makes the first trip build the far end and write its
        // position back into a.
        a.setTarget(kingdom.m_46472_(), null);
        // The player is moved back over A, since the previous trip left them at B.
        p.m_6021_(0.5, 64, 0.5);
        sneak(p, 10);
        assertSame(kingdom, p.m_9236_());
        BlockPos built = a.targetPos();
        assertNotNull(built);
        WarpPipeBlockEntity far = (WarpPipeBlockEntity) kingdom.m_7702_(built);
        assertEquals(A, far.targetPos());
        assertEquals(level.m_46472_(), far.targetDim());
        // The arrival point is the bottom centre of the block above the built pipe.
        assertEquals(Vec3.m_82539_(built.m_7494_()), p.m_20182_());
        assertTrue(told(p, "message.alderen.kingdom_welcome"));
    }

    @Test
    void pipeLinkerLinksTwoPipesAndSneakUseClearsOne() {
        ServerPlayer p = TestWorld.start();
        ServerLevel level = TestWorld.level();
        WarpPipeBlockEntity a = pipe(level, A, ModRegistry.WARP_PIPE.get(), Direction.UP);
        WarpPipeBlockEntity b = pipe(level, B, ModRegistry.WARP_PIPE.get(), Direction.UP);
        ItemStack linker = new ItemStack(ModRegistry.PIPE_LINKER.get());
        p.m_21008_(InteractionHand.MAIN_HAND, linker);

        // The first use only stores A in the linker (CONSUME plus glint) and leaves A unlinked.
        // The second use links both pipes to each other and empties the linker.
        assertEquals(InteractionResult.CONSUME, use(p, A));
        assertTrue(linker.m_41790_(), "a stored pipe shows a glint");
        assertFalse(a.hasTarget());
        use(p, B);
        assertFalse(linker.m_41790_());
        assertEquals(B, a.targetPos());
        assertEquals(A, b.targetPos());

        sneak(p, 10);
        assertEquals(new Vec3(6.5, 64, 4.5), p.m_20182_());

        // Sneaking skips the block use, so the linker's useOn clears only the clicked pipe.
        p.m_20260_(true);
        use(p, A);
        assertFalse(a.hasTarget());
        assertEquals(A, b.targetPos(), "the partner keeps its target");
    }

    @Test
    void pipeCommandsActOnTheLookedAtPipe() throws Exception {
        ServerPlayer p = TestWorld.start();
        ServerLevel level = TestWorld.level();
        WarpPipeBlockEntity a = pipe(level, new BlockPos(0, 63, 2), ModRegistry.WARP_PIPE.get(), Direction.UP);
        a.setTarget(null, B);
        // From eye height 65.62, a 40-degree downward look southward meets y 64 about 1.93 blocks
        // on, at z 2.43, which is inside the pipe top spanning z 2 to 3.
        p.m_7678_(0.5, 64, 0.5, 0.0F, 40.0F); // looking down at the pipe two blocks south

        assertEquals(1, Start.command(p, "alderen pipe info"));
        assertTrue(told(p, "message.alderen.pipe_info"));
        assertTrue(p.receivedMessages().stream().anyMatch(m -> m.getString().contains("6, 63, 4")), p.receivedMessages().toString());
        // Setting a dimension drops the stored position, so the next trip would build a far end.
        assertEquals(1, Start.command(p, "alderen pipe dimension alderen:world_2"));
        assertEquals(Realms.WORLD_2, a.targetDim());
        assertNull(a.targetPos());
        assertEquals(1, Start.command(p, "alderen pipe clear"));
        assertFalse(a.hasTarget());

        // Yaw 180 faces north, where there is only floor, so the command returns 0.
        p.m_7678_(0.5, 64, 0.5, 180.0F, 40.0F); // looking at the plain floor
        assertEquals(0, Start.command(p, "alderen pipe info"));
        assertTrue(told(p, "message.alderen.pipe_not_looking"));
    }

    @Test
    void dimensionPipesWarpIntoARealmLandingAndBack() {
        ServerPlayer p = TestWorld.start();
        ServerLevel level = TestWorld.level();
        WarpPipeBlockEntity a = pipe(level, A, ModDungeon.DIMENSION_PIPE.get(), Direction.UP);
        assertSame(ModDungeon.DIMENSION_PIPE_BE.get(), a.m_58903_());
        assertEquals(2, ModDungeon.CORRUPTED_PIPE.get().m_49966_().m_60791_());
        // This realm has no position set, so the first sneak builds the landing pipe there.
        a.setTarget(Realms.WORLD_2, null);

        sneak(p, 10);
        ServerLevel realm = Start.server.m_129880_(Realms.WORLD_2);
        assertSame(realm, p.m_9236_());
        BlockPos landing = a.targetPos();
        assertSame(ModDungeon.DESERT_PIPE.get(), realm.m_8055_(landing).m_60734_());
        WarpPipeBlockEntity back = (WarpPipeBlockEntity) realm.m_7702_(landing);
        assertSame(ModDungeon.DIMENSION_PIPE_BE.get(), back.m_58903_());
        // The landing is marked as a return pipe, and sneaking on it brings the player back to A's
        // top.
        assertTrue(back.returnPipe());

        sneak(p, 10);
        assertSame(level, p.m_9236_());
        assertEquals(new Vec3(0.5, 64, 0.5), p.m_20182_());
    }
}
