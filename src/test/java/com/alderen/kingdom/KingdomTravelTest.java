/*
 * Tests warp pipe travel by placing pipe blocks with hand-made block-entity NBT and driving them
 * through enter, which calls the pipe block's onSneakComplete just as a finished sneak would. The
 * first test pipes a player from the overworld into the kingdom and checks the arrival set-up. It
 * then links natural kingdom pipes in pairs and checks that a pipe with a cactus over its exit
 * refuses to route. The second test registers a small landing template, enters a realm for the
 * first time, checks the landing built there and its return pipe, and then enters a realm that has
 * no template. Pipes keep their link as targetPos, which later entries read.
 */
package com.alderen.kingdom;

import static org.junit.jupiter.api.Assertions.*;

import com.alderen.ModDungeon;
import com.alderen.ModRegistry;
import com.alderen.TestWorld;
import com.alderen.block.WarpPipeBlock;
import com.alderen.block.entity.WarpPipeBlockEntity;
import com.alderen.entity.CaptainToadEntity;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.Start;
import org.junit.jupiter.api.Test;

/** Natural pipes in the kingdom and realm travel, through the pipe a player sneaks into. */
class KingdomTravelTest {

    /** A pipe as a template or the world would hold it: the block, then its block entity's NBT. */
    static WarpPipeBlockEntity pipe(ServerLevel level, BlockPos pos, Block block, CompoundTag nbt) {
        // Every pipe faces UP. The block entity is fetched only after m_46597_ sets the state, so
        // the cast and the NBT load must come after that call.
        BlockState state = block.m_49966_().m_61124_(WarpPipeBlock.FACING, Direction.UP);
        level.m_46597_(pos, state);
        WarpPipeBlockEntity be = (WarpPipeBlockEntity) level.m_7702_(pos);
        // The given tag is loaded into the new block entity as a template or saved world would
        // supply it.
        be.m_142466_(nbt);
        return be;
    }

    static CompoundTag nbt(String key, String value) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_(key, value);
        return tag;
    }

    /** The sneak completing on the pipe, as SneakInteractions calls it. */
    static void enter(ServerPlayer p, BlockPos pos) {
        // The level is read from the player on each call, so after a change of dimension the pipe
        // is looked up in the player's new level.
        ServerLevel level = (ServerLevel) p.m_9236_();
        ((WarpPipeBlock) level.m_8055_(pos).m_60734_()).onSneakComplete(p, level, pos, level.m_8055_(pos));
    }

    static boolean told(ServerPlayer p, String key) {
        // Compares the start of each received message's plain text with the key.
        return p.receivedMessages().stream().map(Component::getString).anyMatch(s -> s.startsWith(key));
    }

    @Test
    void naturalPipesLinkToAFreePipeWithASafeExitAndReuseThePair() {
        ServerPlayer p = TestWorld.start();
        ServerLevel over = TestWorld.level();
        ServerLevel kingdom = Start.server.m_129880_(ModKingdom.DIMENSION);
        // Piped into the kingdom: an arrival pipe, the arrival chest with its loot table, Captain Toad.
        BlockPos entry = new BlockPos(3, 63, 0);
        // TargetDim names the kingdom but gives no position, so the position is read from
        // targetPos only after the first entry.
        pipe(over, entry, ModRegistry.WARP_PIPE.get(), nbt("TargetDim", "alderen:mushroom_kingdom"));
        enter(p, entry);
        assertSame(kingdom, p.m_9236_());
        BlockPos arrival = ((WarpPipeBlockEntity) over.m_7702_(entry)).targetPos();
        assertEquals(Vec3.m_82539_(arrival.m_7494_()), p.m_20182_());
        // The arrival chest is looked up two blocks north of the arrival pipe and must carry the
        // kingdom_arrival loot table. Exactly one Captain Toad must be inside the pipe's box grown
        // by 4.
        RandomizableContainerBlockEntity chest = (RandomizableContainerBlockEntity) kingdom.m_7702_(arrival.m_5484_(Direction.NORTH, 2));
        assertEquals(new ResourceLocation("alderen", "chests/kingdom_arrival"), chest.lootTable());
        assertEquals(1, kingdom.m_45976_(CaptainToadEntity.class, new AABB(arrival).m_82400_(4)).size());

        // The natural pipes get only NaturalRoute and no TargetDim, unlike the pipe aimed at the
        // overworld below.
        CompoundTag natural = new CompoundTag();
        natural.m_128379_("NaturalRoute", true);
        // Pipe a is the one the player enters, b is the only partner expected, and hazard has a
        // cactus placed over its exit.
        BlockPos a = new BlockPos(5, 63, 5), b = new BlockPos(-8, 63, 10), hazard = new BlockPos(-10, 63, -10);
        WarpPipeBlockEntity pa = pipe(kingdom, a, ModRegistry.WARP_PIPE.get(), natural);
        WarpPipeBlockEntity pb = pipe(kingdom, b, ModRegistry.WARP_PIPE.get(), natural);
        WarpPipeBlockEntity ph = pipe(kingdom, hazard, ModRegistry.WARP_PIPE.get(), natural);
        kingdom.m_46597_(hazard.m_7494_(), Blocks.f_50128_.m_49966_()); // cactus in the exit
        // A natural pipe pointing to another dimension is never a candidate.
        CompoundTag away = nbt("TargetDim", "minecraft:overworld");
        away.m_128379_("NaturalRoute", true);
        // This pipe is not kept, since it is only there to be passed over by the search even
        // though it is free.
        pipe(kingdom, new BlockPos(0, 63, 12), ModRegistry.WARP_PIPE.get(), away);

        // The player is moved onto pipe a before the sneak, the way a real player would stand on
        // it.
        p.m_6021_(5.5, 64, 5.5);
        enter(p, a);
        // Linking writes both ends, a pointing to b and b back to a, while hazard stays unlinked.
        assertEquals(b, pa.targetPos(), "linked to the only free pipe with a safe exit");
        assertEquals(a, pb.targetPos());
        assertFalse(ph.hasTarget());
        assertEquals(Vec3.m_82539_(b.m_7494_()), p.m_20182_());

        enter(p, b);
        assertEquals(Vec3.m_82539_(a.m_7494_()), p.m_20182_(), "the pair is reused both ways");

        // The pipe with a cactus at its own exit refuses to route.
        p.m_6021_(-9.5, 64, -9.5);
        // The refusal must send the no_safe_route message and leave both the player's position and
        // the hazard pipe unchanged.
        enter(p, hazard);
        assertTrue(told(p, "message.alderen.pipe_no_safe_route"));
        assertEquals(new Vec3(-9.5, 64, -9.5), p.m_20182_());
        assertFalse(ph.hasTarget());
    }

    @Test
    void firstRealmEntryBuildsTheLandingAndItsReturnPipeSendsEachPlayerBack() {
        ServerPlayer p = TestWorld.start();
        ServerLevel over = TestWorld.level();
        // The dark world's landing: a 3x2x3 stone floor with the dark pipe in the middle.
        StructureTemplate landing = new StructureTemplate();
        List<StructureBlockInfo> blocks = new java.util.ArrayList<>();
        for (int x = 0; x < 3; x++) for (int z = 0; z < 3; z++)
            blocks.add(new StructureBlockInfo(new BlockPos(x, 0, z), ModDungeon.UNDERWORLD_HARD_BLOCK.get().m_49966_(), null));
        blocks.add(new StructureBlockInfo(new BlockPos(1, 1, 1), ModDungeon.DARK_PIPE.get().m_49966_(), new CompoundTag()));
        landing.setBlocks(blocks, new Vec3i(3, 2, 3));
        // The template is stored under worlds/landing_dark_world before the dark world is entered,
        // since the landing is expected to be built from it on first entry.
        Start.server.getStructureManager().put(new ResourceLocation("alderen", "worlds/landing_dark_world"), landing);
        ServerLevel dark = Start.server.m_129880_(Realms.DARK_WORLD);

        BlockPos p1 = new BlockPos(3, 63, 0), p2 = new BlockPos(-3, 63, 0);
        WarpPipeBlockEntity first = pipe(over, p1, ModRegistry.WARP_PIPE.get(), nbt("TargetDim", "alderen:dark_world"));
        WarpPipeBlockEntity second = pipe(over, p2, ModRegistry.WARP_PIPE.get(), nbt("TargetDim", "alderen:dark_world"));
        p.m_6021_(3.5, 64, 0.5);
        enter(p, p1);
        BlockPos land = new BlockPos(0, 64, 0); // the template's pipe, centred on the ground at the spawn
        assertSame(dark, p.m_9236_());
        assertEquals(Vec3.m_82539_(land.m_7494_()), p.m_20182_());
        assertTrue(dark.m_8055_(land).m_60713_(ModDungeon.DARK_PIPE.get()));
        assertTrue(dark.m_8055_(new BlockPos(1, 63, 1)).m_60713_(ModDungeon.UNDERWORLD_HARD_BLOCK.get()));
        WarpPipeBlockEntity back = (WarpPipeBlockEntity) dark.m_7702_(land);
        // The landing's pipe is a return pipe aimed at p1, the pipe used to enter. Both
        // Realms.Landing.pipe and the entry pipe record the landing's position.
        assertTrue(back.returnPipe());
        assertEquals(p1, back.targetPos());
        assertEquals(land, Realms.Landing.pipe(dark));
        assertEquals(land, first.targetPos());

        // Entering through another pipe reuses the landing; the return pipe sends the player back there.
        p.m_8999_(over, -2.5, 64, 0.5, 0, 0);
        enter(p, p2);
        // The second entry pipe is pointed at the existing landing rather than at a new one.
        assertEquals(land, second.targetPos());
        assertSame(dark, p.m_9236_());
        // The return pipe read p1 after the first entry, yet leaving through it now must put the
        // player over p2, the pipe used most recently.
        enter(p, land);
        assertSame(over, p.m_9236_());
        assertEquals(Vec3.m_82539_(p2.m_7494_()), p.m_20182_());

        // A realm without its template gets a bare pipe on a hard block.
        ServerLevel corrupted = Start.server.m_129880_(Realms.CORRUPTED);
        // Replaces the pipe at p1 with one aimed at the corrupted realm, and passes its position,
        // taken with m_58899_, to enter.
        enter(p, pipe(over, p1, ModRegistry.WARP_PIPE.get(), nbt("TargetDim", "alderen:corrupted_dimension")).m_58899_());
        assertSame(corrupted, p.m_9236_());
        // With no template, the landing's position is read from Realms.Landing.pipe instead of
        // being known in advance.
        BlockPos bare = Realms.Landing.pipe(corrupted);
        assertTrue(corrupted.m_8055_(bare).m_60713_(ModDungeon.CORRUPTED_PIPE.get()));
        assertTrue(corrupted.m_8055_(bare.m_7495_()).m_60713_(ModDungeon.UNDERWORLD_HARD_BLOCK.get()));
        assertTrue(((WarpPipeBlockEntity) corrupted.m_7702_(bare)).returnPipe());
    }
}
