/*
 * Checks the dungeon rules as a player meets them: protection of an unbeaten dungeon, the bill
 * blaster's shot, summoning Bowser with the medallion at the altar, and the dungeon report
 * command. Each test starts a fresh world with TestWorld.start and takes the level from
 * TestWorld.level. It then drives behaviour by posting Forge events, calling item code or ticking
 * the world. Results are read back from cancellation flags, blocks, entities and the messages the
 * player received. The helpers breakAndPlace, use and last wrap those posts and message reads.
 */
package com.alderen.dungeon;

import static org.junit.jupiter.api.Assertions.*;

import com.alderen.ModDungeon;
import com.alderen.TestWorld;
import com.alderen.entity.BowserEntity;
import com.alderen.entity.BulletBillEntity;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.entity.player.FillBucketEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.fml.Start;
import org.junit.jupiter.api.Test;

class DungeonRulesTest {
    /**
     * One shared stone state, used both as the block named in the posted events and as the block
     * set into the world.
     */
    static final BlockState STONE = Blocks.f_50069_.m_49966_();

    /** Posts the events of a player breaking and placing at pos; true for each that was cancelled. */
    static boolean[] breakAndPlace(ServerPlayer player, BlockPos pos) {
        // The events are only posted, so no block actually changes. Index 0 is the break, index 1
        // the place, and each entry is what post returned, true when a listener cancelled it.
        ServerLevel level = player.m_284548_();
        return new boolean[] {
                MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, STONE, player)),
                MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(BlockSnapshot.create(level.m_46472_(), level, pos), STONE, player))};
    }

    @Test
    void undefeatedDungeonIsProtected() {
        // The player stands at 0, 64, 0, which is the position the command report later names.
        ServerPlayer player = TestWorld.start();
        ServerLevel level = TestWorld.level();
        // A dungeon whose box (-64..63, 0..103, -64..63) holds the player.
        DungeonRegistry.get(level).add(new BlockPos(-64, 0, -64), Rotation.NONE);
        // Inside is at y 64, within the box's 0..103. Outside keeps the same x and z but sits at y
        // 120, above the box top.
        BlockPos inside = new BlockPos(2, 64, 2), outside = new BlockPos(2, 120, 2);
        assertArrayEquals(new boolean[] {true, true}, breakAndPlace(player, inside));
        // Filling a bucket is cancelled too, even with no hit target given.
        assertTrue(MinecraftForge.EVENT_BUS.post(new FillBucketEvent(player, ItemStack.f_41583_, level, null)));
        // Above the box nothing is cancelled, so protection follows the box and not the player's
        // column.
        assertArrayEquals(new boolean[] {false, false}, breakAndPlace(player, outside));
        // One warning within the 40-tick cooldown.
        assertEquals(List.of("message.alderen.dungeon_locked_break"),
                player.receivedMessages().stream().map(c -> c.getString()).toList());
        // A blast across the top of the box spares the block inside it.
        BlockPos top = new BlockPos(2, 103, 2), above = top.m_7494_();
        // Top is the highest layer in the box, y 103, and above is the first layer outside it, y
        // 104.
        level.m_46597_(top, STONE);
        level.m_46597_(above, STONE);
        // The blast is centred at 104.5 with radius 2, so both blocks are within reach. Only the
        // block outside the box may go.
        Explosion blast = new Explosion(level, null, 2.5, 104.5, 2.5, 2, false, Explosion.BlockInteraction.DESTROY);
        blast.m_46061_();
        blast.m_46075_(false);
        assertEquals(STONE, level.m_8055_(top));
        assertTrue(level.m_8055_(above).m_60795_());
        // After 20 ticks inside an unbeaten dungeon the player carries the effect at amplifier 2,
        // which is level III because amplifiers count from zero.
        TestWorld.tick(20);
        assertEquals(2, player.m_21124_(MobEffects.f_19599_).m_19564_(), "Mining Fatigue III");

        // Setting this ability flag, which the message calls creative, lifts both cancellations.
        // It is cleared again so the next check sees a normal player.
        player.m_150110_().f_35937_ = true;
        assertArrayEquals(new boolean[] {false, false}, breakAndPlace(player, inside), "creative is exempt");
        player.m_150110_().f_35937_ = false;
        // The recorded point -16, 3, -16 is the origin plus 48 on x and z, the same boss spawner
        // the command reports. Once it counts as defeated, inside is no longer protected.
        DefeatedBosses.get(level).add(new BlockPos(-64 + 48, 3, -64 + 48));
        assertArrayEquals(new boolean[] {false, false}, breakAndPlace(player, inside), "boss defeated");
    }

    @Test
    void billBlasterFiresBulletBillAtPlayer() {
        ServerPlayer player = TestWorld.start();
        ServerLevel level = TestWorld.level();
        // Barrel faces north from z=8, toward the player at z=0.5.
        level.m_46597_(new BlockPos(0, 64, 8), ModDungeon.BILL_BLASTER.get().m_49966_()
                .m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.NORTH));
        // A buried barrel does not fire.
        level.m_46597_(new BlockPos(5, 64, 8), ModDungeon.BILL_BLASTER.get().m_49966_());
        level.m_46597_(new BlockPos(5, 64, 7), STONE);
        // The search box covers both barrels and the player, so a shot from either one would be
        // counted.
        AABB all = new AABB(-30, 0, -30, 30, 100, 30);
        // Nothing exists through tick 39, and tick 40 brings exactly one Bullet Bill, so only the
        // open barrel fired.
        TestWorld.tick(39);
        assertTrue(level.m_45976_(BulletBillEntity.class, all).isEmpty());
        TestWorld.tick(1);
        List<BulletBillEntity> bills = level.m_45976_(BulletBillEntity.class, all);
        assertEquals(1, bills.size());
        BulletBillEntity bill = bills.get(0);
        // At the muzzle (0,64,7), heading north.
        assertEquals(0.5, bill.m_20185_(), 1e-6);
        // The bill starts within the muzzle block, z between 6.5 and 7.5.
        assertTrue(bill.m_20189_() > 6.5 && bill.m_20189_() <= 7.5, "z " + bill.m_20189_());
        TestWorld.tick(25);
        assertTrue(bill.m_213877_(), "poofed on hitting the player");
        assertEquals(14.0F, player.m_21223_(), 0.01F);
        // The height stays exactly 64.08 after 25 ticks, so no gravity acted. A z below 7.5 shows
        // it moved north.
        assertTrue(bill.m_20189_() < 7.5 && bill.m_20186_() == 64.08, "flew straight without gravity");
    }

    @Test
    void medallionSummonsRematchBowserOnAltar() {
        ServerPlayer player = TestWorld.start();
        ServerLevel level = TestWorld.level();
        BlockPos altar = new BlockPos(3, 64, 3);
        level.m_46597_(altar, ModDungeon.BOWSER_ALTAR.get().m_49966_());
        // Two medallions are given, and the stack reference is kept so later counts show what each
        // use consumed.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModDungeon.BOWSER_MEDALLION.get(), 2));
        ItemStack stack = player.m_21120_(InteractionHand.MAIN_HAND);
        assertEquals(InteractionResult.CONSUME, use(player, altar));
        // Bowsers are counted within 10 blocks of the altar, before and after the second use.
        List<BowserEntity> bowsers = level.m_45976_(BowserEntity.class, new AABB(altar).m_82400_(10));
        assertEquals(1, bowsers.size());
        // Bowser appears centred on the block above the altar.
        assertEquals(new Vec3(3.5, 65, 3.5), bowsers.get(0).m_20182_());
        CompoundTag saved = new CompoundTag();
        // The saved tag shows the spawn data: a true Rematch flag, and Home holding the block
        // above the altar in the long form it is compared with.
        bowsers.get(0).m_7380_(saved);
        assertTrue(saved.m_128471_("Rematch"));
        assertEquals(altar.m_7494_().m_121878_(), saved.m_128454_("Home"));
        // One of the two medallions was used up.
        assertEquals(1, stack.m_41613_());
        // A live Bowser nearby: nothing summoned, medallion kept.
        assertEquals(InteractionResult.FAIL, use(player, altar));
        assertEquals(1, level.m_45976_(BowserEntity.class, new AABB(altar).m_82400_(10)).size());
        // The failed use leaves the count at 1.
        assertEquals(1, stack.m_41613_());
        assertEquals("message.alderen.bowser_already_here", player.receivedMessages().get(player.receivedMessages().size() - 1).getString());
        // Any other block: the item passes.
        assertEquals(InteractionResult.PASS, use(player, altar.m_7495_()));
    }

    /** The player right-clicks the block with the held item: the Forge event first, then the item. */
    static InteractionResult use(ServerPlayer player, BlockPos pos) {
        // The hit is at the block centre on the top face, as a real right-click on the top would
        // give.
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
        // A cancelled Forge event is reported as FAIL and the item is never called, the same as
        // when the interaction is refused.
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, hit))) {
            return InteractionResult.FAIL;
        }
        return player.m_21120_(InteractionHand.MAIN_HAND).m_41720_().m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
    }

    @Test
    void dungeonCommandReportsDungeonAtPlayer() throws CommandSyntaxException {
        ServerPlayer player = TestWorld.start();
        ServerLevel level = TestWorld.level();
        // With no dungeon registered the command returns 0. The report then lists the registered
        // dungeons, which here is an empty list.
        assertEquals(0, Start.command(player, "alderen dungeon"));
        assertEquals("No dungeon at 0, 64, 0; registered here: []", last(player));
        DungeonRegistry.get(level).add(new BlockPos(-64, 0, -64), Rotation.NONE);
        // Once the dungeon holding the player is registered, the command returns 1.
        assertEquals(1, Start.command(player, "alderen dungeon"));
        String report = last(player);
        assertTrue(report.startsWith("Dungeon at 0, 64, 0: origin -64, 0, -64, NONE, box "), report);
        assertTrue(report.endsWith("boss spawner -16, 3, -16, Bowser defeated: false, protected: true"), report);
        // Below op level 2 the command is not there.
        assertThrows(CommandSyntaxException.class, () -> Start.server.getCommands().m_82094_().execute("alderen dungeon",
                new CommandSourceStack(level, player.m_20182_(), player, 0)));
    }

    static String last(ServerPlayer player) {
        // Returns the most recent message. If none has been received the index becomes -1 and the
        // lookup throws.
        return player.receivedMessages().get(player.receivedMessages().size() - 1).getString();
    }
}
