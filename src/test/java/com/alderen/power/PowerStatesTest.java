package com.alderen.power;

import static org.junit.jupiter.api.Assertions.*;

import com.alderen.ModDungeon;
import com.alderen.ModEntities;
import com.alderen.ModRegistry;
import com.alderen.TestWorld;
import com.alderen.block.FireFlowerBlock;
import com.alderen.block.PowerMushroomBlock;
import com.alderen.core.MushroomKind;
import com.alderen.dungeon.DungeonRegistry;
import com.alderen.core.PowerData;
import com.alderen.core.PowerState;
import com.alderen.core.Powers;
import com.alderen.entity.GoombaEntity;
import com.alderen.move.Move;
import com.alderen.net.MovePacket;
import com.alderen.net.PSNetwork;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.GlassBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

/** Power states, mushrooms, suits, hits, Mega and the Super Star. */
class PowerStatesTest {

    /** A right click with the stack in the main hand, as the game makes it; eats when the item starts using. */
    static InteractionResult use(ServerPlayer p, ItemStack stack) {
        p.m_21008_(InteractionHand.MAIN_HAND, stack);
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(p, InteractionHand.MAIN_HAND))) return InteractionResult.FAIL;
        InteractionResult r = stack.m_41720_().m_7203_(p.m_9236_(), p, InteractionHand.MAIN_HAND).m_19089_();
        // No use duration passes: the finishing call runs at once, so the effect lands inside this
        // call.
        if (r == InteractionResult.CONSUME && stack.m_41720_().m_41472_()) stack.m_41720_().m_5922_(stack, p.m_9236_(), p);
        return r;
    }

    static InteractionResult eat(ServerPlayer p, MushroomKind kind) {
        return use(p, new ItemStack(ModRegistry.ITEMS_BY_KIND.get(kind).get()));
    }

    /** A sneak right click on the top face of the block at {@code on}. */
    static InteractionResult sneakUseOn(ServerPlayer p, Item item, BlockPos on) {
        // Sneaking is set before the event so handlers see it, and cleared afterwards so later
        // steps do not inherit it.
        p.m_20260_(true);
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item));
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(on), Direction.UP, on, false);
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(p, InteractionHand.MAIN_HAND, on, hit));
        // The block's own use is skipped, as the game does for a sneaking player holding an item.
        InteractionResult r = item.m_6225_(new UseOnContext(p, InteractionHand.MAIN_HAND, hit));
        p.m_20260_(false);
        return r;
    }

    static Player client() {
        return Minecraft.m_91087_().f_91074_;
    }

    @Test
    void stateIsStoredAppliedSyncedAndCarriedOver() {
        ServerPlayer p = TestWorld.start();
        double damage = p.m_21133_(Attributes.f_22281_), step = p.m_21133_(ForgeMod.STEP_HEIGHT_ADDITION.get());
        Powers.changeState(p, PowerState.MEGA);
        // The state is saved as the enum ordinal, so reordering PowerState changes what saved
        // players load as.
        assertEquals(PowerState.MEGA.ordinal(), p.getPersistentData().m_128469_("alderen").m_128445_("State"));
        // Mega adds 6 attack damage and 1 step height. Fire, further down, adds 1 damage.
        assertEquals(damage + 6.0, p.m_21133_(Attributes.f_22281_), 1e-6);
        assertEquals(step + 1.0, p.m_21133_(ForgeMod.STEP_HEIGHT_ADDITION.get()), 1e-6);
        assertEquals(PowerState.MEGA, PowerData.state(client()));            // PowerSyncPacket handled on the client
        // The client's 4.5 height shows that the synced state also resized the client copy.
        assertEquals(4.5f, client().m_20206_(), 1e-4);
        Powers.changeState(p, PowerState.NORMAL);
        assertEquals(damage, p.m_21133_(Attributes.f_22281_), 1e-6);
        assertEquals(PowerState.NORMAL, PowerData.state(client()));

        // Clones: kept when not a death, dropped on death; a respawn re-applies the stats.
        Powers.changeState(p, PowerState.FIRE);
        ServerPlayer back = new ServerPlayer(p.f_8924_, TestWorld.level(), "Tester");
        // A clone that is not a death keeps the state, and the respawn re-applies its stat
        // changes.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(back, p, false));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(back, true));
        assertEquals(PowerState.FIRE, PowerData.state(back));
        assertEquals(damage + 1.0, back.m_21133_(Attributes.f_22281_), 1e-6);
        ServerPlayer dead = new ServerPlayer(p.f_8924_, TestWorld.level(), "Tester");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(dead, p, true));
        assertEquals(PowerState.NORMAL, PowerData.state(dead));

        // A new viewer learns another player's state.
        AbstractClientPlayer seen = new AbstractClientPlayer(Minecraft.m_91087_().f_91073_, "Other") { };
        // The viewer's copy shares back's entity id, so a state packet sent by id finds it.
        seen.m_20234_(back.m_19879_());
        Minecraft.m_91087_().f_91073_.m_7967_(seen);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(p, back));
        assertEquals(PowerState.FIRE, PowerData.state(seen));
    }

    @Test
    void sizeEyeJumpAndModelFollowTheState() {
        ServerPlayer p = TestWorld.start();
        // One tick of jumping records the normal take-off speed as the baseline.
        p.m_6862_(true);
        TestWorld.tick(1);
        double normalJump = p.m_20184_().f_82480_;
        Powers.changeState(p, PowerState.MINI);
        assertEquals(0.3f, p.m_20205_(), 1e-4);
        assertEquals(0.9f, p.m_20206_(), 1e-4);
        p.m_20334_(0, 0, 0);
        // The jump flag is still set, so after 11 ticks the Mini take-off is measured: 1.45 times
        // the normal one.
        TestWorld.tick(11);
        assertEquals(normalJump * 1.45, p.m_20184_().f_82480_, 1e-4);
        Powers.changeState(p, PowerState.MEGA);
        assertEquals(1.5f, p.m_20205_(), 1e-4);
        assertEquals(4.5f, p.m_20206_(), 1e-4);
        // The eye sits between 4.0 and 4.45 above the feet, within the 4.5 height.
        assertTrue(p.m_20188_() - p.m_20186_() > 4.0 && p.m_20188_() - p.m_20186_() < 4.45);

        PoseStack pose = new PoseStack();
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(client(), null, 0, pose, null, 0));
        // Pre scales the render by 2.5 for Mega. Post must pop it, or the pose stack would not be
        // back to its root.
        assertEquals(2.5f, pose.m_85850_().m_252922_().m00(), 1e-4);
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(client(), null, 0, pose, null, 0));
        assertTrue(pose.clear());
    }

    @Test
    void eatingMushrooms() {
        ServerPlayer p = TestWorld.start();
        ServerLevel level = TestWorld.level();
        // A Mega player at y 64 is 4.5 tall and reaches y 68.5, so a block at y 67 leaves no room.
        level.m_46597_(new BlockPos(0, 67, 0), Blocks.f_50069_.m_49966_());   // no room for Mega here
        assertNotEquals(InteractionResult.CONSUME, eat(p, MushroomKind.MEGA));
        assertEquals(PowerState.NORMAL, PowerData.state(p));
        assertEquals("message.alderen.no_room", p.receivedMessages().get(p.receivedMessages().size() - 1).getString());
        // The block is removed so the next Mega can grow.
        level.m_7471_(new BlockPos(0, 67, 0), false);

        eat(p, MushroomKind.MINI);
        eat(p, MushroomKind.POISON);                                        // small form: back to normal, hurt and poisoned
        assertEquals(PowerState.NORMAL, PowerData.state(p));
        // 20 - 6 = 14.
        assertEquals(14f, p.m_21223_(), 1e-4);
        assertTrue(p.m_21023_(MobEffects.f_19614_));
        eat(p, MushroomKind.MEGA);
        assertEquals(PowerState.MEGA, PowerData.state(p));
        // Mega lasts 600 ticks.
        assertEquals(600, PowerData.megaTicks(p));
        eat(p, MushroomKind.SUPER);                                         // during Mega: only the remembered form
        assertEquals(PowerState.MEGA, PowerData.state(p));
        assertEquals(PowerState.SUPER, PowerData.previous(p));
        // A Mini Mushroom during Mega ends Mega outright and zeroes its timer.
        eat(p, MushroomKind.MINI);
        assertEquals(PowerState.MINI, PowerData.state(p));
        assertEquals(0, PowerData.megaTicks(p));
        eat(p, MushroomKind.ONE_UP);
        // A 1-Up gives an extra life worth 20.
        assertEquals(20f, PowerData.extraLife(p), 1e-4);

        // A sneak use places the mushroom above the clicked block instead of eating it, so the
        // state stays Mini.
        assertTrue(sneakUseOn(p, ModRegistry.ITEMS_BY_KIND.get(MushroomKind.SUPER).get(), new BlockPos(3, 63, 3)).m_19077_());
        assertInstanceOf(PowerMushroomBlock.class, level.m_8055_(new BlockPos(3, 64, 3)).m_60734_());
        assertEquals(PowerState.MINI, PowerData.state(p));
    }

    @Test
    void placedMushroomsSpreadInTheDark() {
        TestWorld.start();
        ServerLevel level = TestWorld.level();
        // The stone roof at y 66 darkens the ground, which the spreading depends on.
        for (int x = -16; x <= 16; x++)
            for (int z = -16; z <= 16; z++) level.m_46597_(new BlockPos(x, 66, z), Blocks.f_50069_.m_49966_());
        BlockPos superPos = new BlockPos(-8, 64, -8), megaPos = new BlockPos(8, 64, 8);
        level.m_46597_(superPos, ((BlockItem) ModRegistry.ITEMS_BY_KIND.get(MushroomKind.SUPER).get()).m_40614_().m_49966_());
        level.m_46597_(megaPos, ((BlockItem) ModRegistry.ITEMS_BY_KIND.get(MushroomKind.MEGA).get()).m_40614_().m_49966_());
        // Seed 7 makes the run repeatable; the exact counts asserted below hold only for this seed
        // and this loop order.
        RandomSource random = RandomSource.m_216335_(7);
        for (int i = 0; i < 3000; i++) {                                    // the host's random ticks
            for (BlockPos pos : BlockPos.m_121940_(new BlockPos(-14, 64, -14), new BlockPos(14, 65, 14))) {
                var state = level.m_8055_(pos);
                if (state.m_60734_() instanceof PowerMushroomBlock && state.m_60823_()) state.m_222972_(level, pos.m_7949_(), random);
            }
        }
        int supers = 0, megas = 0;
        for (BlockPos pos : BlockPos.m_121940_(new BlockPos(-14, 64, -14), new BlockPos(14, 65, 14))) {
            // Both counts include the placed original, so the Super spread to 2 new spots and the
            // Mega did not spread.
            if (level.m_8055_(pos).m_60734_() == level.m_8055_(superPos).m_60734_()) supers++;
            if (level.m_8055_(pos).m_60734_() == level.m_8055_(megaPos).m_60734_()) megas++;
        }
        assertEquals(3, supers);
        assertEquals(1, megas);
    }

    @Test
    void fireFlowerUsePlaceAndTouch() {
        ServerPlayer p = TestWorld.start();
        ServerLevel level = TestWorld.level();
        BlockPos flower = new BlockPos(2, 64, 0);
        // A sneak use places the flower on the block below flower and leaves the state unchanged.
        assertTrue(sneakUseOn(p, ModRegistry.FIRE_FLOWER.get(), flower.m_7495_()).m_19077_());
        assertInstanceOf(FireFlowerBlock.class, level.m_8055_(flower).m_60734_());
        assertEquals(PowerState.NORMAL, PowerData.state(p));
        level.m_8055_(flower).m_60682_(level, flower, p);                   // the player walks into it
        // Touching the flower removes it and grants Fire.
        assertTrue(level.m_8055_(flower).m_60795_());
        assertEquals(PowerState.FIRE, PowerData.state(p));
        assertEquals(PowerState.FIRE, PowerData.state(client()));

        ItemStack ice = new ItemStack(ModRegistry.ICE_FLOWER.get(), 2);
        // Using a stack of 2 leaves 1.
        use(p, ice);
        assertEquals(PowerState.ICE, PowerData.state(client()));
        assertEquals(1, ice.m_41613_());
        // During Mega, a flower only sets the form to return to.
        Powers.changeState(p, PowerState.MEGA);
        use(p, new ItemStack(ModRegistry.BUBBLE_FLOWER.get()));
        assertEquals(PowerState.MEGA, PowerData.state(p));
        assertEquals(PowerState.BUBBLE, PowerData.previous(p));
    }

    @Test
    void hitsPowerDownOrAreAbsorbed() {
        ServerPlayer p = TestWorld.start();
        Powers.changeState(p, PowerState.FIRE);
        // In Fire, a hit is absorbed: it steps the player down to Super with no health lost.
        assertFalse(p.m_6469_(p.m_269291_().m_269264_(), 4));
        assertEquals(PowerState.SUPER, PowerData.state(p));
        assertEquals(20f, p.m_21223_(), 1e-4);
        assertFalse(p.m_6469_(p.m_269291_().m_269264_(), 4));       // grace
        assertEquals(PowerState.SUPER, PowerData.state(p));
        // 41 ticks outlast the grace from the previous hit.
        TestWorld.tick(41);
        p.m_6469_(p.m_269291_().m_269264_(), 4);
        assertEquals(PowerState.NORMAL, PowerData.state(p));

        TestWorld.tick(41);
        Powers.changeState(p, PowerState.MEGA);
        assertFalse(p.m_6469_(p.m_269291_().m_269318_(), 4));              // in-wall ignored by Mega
        assertTrue(p.m_6469_(p.m_269291_().m_269264_(), 8));
        // 8 damage divided by 4 is 2, so health goes from 20 to 18.
        assertEquals(18f, p.m_21223_(), 1e-4);                             // a quarter

        Powers.changeState(p, PowerState.MINI);
        p.f_19802_ = 0;
        // A Mini player is hit for real: health goes from 18 to 14 and the state drops to Normal.
        assertTrue(p.m_6469_(p.m_269291_().m_269264_(), 4));
        assertEquals(PowerState.NORMAL, PowerData.state(p));
        assertEquals(14f, p.m_21223_(), 1e-4);

        TestWorld.tick(21);
        Powers.grantOneUp(p);
        p.f_19802_ = 0;
        // The extra life absorbs the 5 damage, going from 20 to 15 while health stays at 14.
        p.m_6469_(p.m_269291_().m_269264_(), 5);
        assertEquals(14f, p.m_21223_(), 1e-4);
        assertEquals(15f, PowerData.extraLife(p), 1e-4);
        assertEquals(15f, PowerData.extraLife(client()), 1e-4);
    }

    @Test
    void megaBreaksSoftBlocksSlamsAndEnds() {
        ServerPlayer p = TestWorld.start();
        ServerLevel level = TestWorld.level();
        var glass = new GlassBlock(BlockBehaviour.Properties.m_284310_()).m_49966_();
        Powers.changeState(p, PowerState.FIRE);
        // Mega is eaten from Fire, so when Mega ends the player returns to Fire.
        eat(p, MushroomKind.MEGA);
        level.m_46597_(new BlockPos(1, 66, 0), glass);                     // touching the 1.5-wide body
        level.m_46597_(new BlockPos(4, 66, 0), glass);                     // out of reach
        level.m_46597_(new BlockPos(0, 63, 0), glass);                     // under the feet
        DungeonRegistry.get(level).add(new BlockPos(-128, 0, -60), Rotation.NONE);   // a dungeon west of x = 0
        level.m_46597_(new BlockPos(-1, 66, 0), glass);                    // touching, but inside the dungeon
        TestWorld.tick(1);
        assertTrue(level.m_8055_(new BlockPos(1, 66, 0)).m_60795_());
        assertFalse(level.m_8055_(new BlockPos(4, 66, 0)).m_60795_());
        assertFalse(level.m_8055_(new BlockPos(0, 63, 0)).m_60795_());
        assertFalse(level.m_8055_(new BlockPos(-1, 66, 0)).m_60795_());
        p.m_150110_().f_35937_ = true;                                     // creative breaks protected blocks too
        TestWorld.tick(1);
        assertTrue(level.m_8055_(new BlockPos(-1, 66, 0)).m_60795_());
        p.m_150110_().f_35937_ = false;
        PSNetwork.toServer(new MovePacket(Move.GROUND_POUND_START));
        PSNetwork.toServer(new MovePacket(Move.GROUND_POUND_LAND));        // ground-pound landing slams
        // The pound breaks the glass underfoot, which body contact left standing.
        assertTrue(level.m_8055_(new BlockPos(0, 63, 0)).m_60795_());

        // Two ticks have already passed, so 597 more make 599 ticks of Mega, and the next tick is
        // the 600th that ends it.
        TestWorld.tick(597);
        assertEquals(PowerState.MEGA, PowerData.state(p));
        TestWorld.tick(1);
        assertEquals(PowerState.FIRE, PowerData.state(p));
        assertEquals(PowerState.FIRE, PowerData.state(client()));
    }

    @Test
    void superStar() {
        ServerPlayer p = TestWorld.start();
        ItemStack star = new ItemStack(ModDungeon.SUPER_STAR.get(), 2);
        // The star lasts 200 ticks and uses one item from the stack.
        use(p, star);
        assertEquals(1, star.m_41613_());
        assertEquals(200, PowerData.starTicks(p));
        assertEquals(200, PowerData.starTicks(client()));
        GoombaEntity touched = TestWorld.spawn(ModEntities.GOOMBA.get(), 0.9, 64, 0.5);
        GoombaEntity far = TestWorld.spawn(ModEntities.GOOMBA.get(), 6, 64, 6);
        TestWorld.tick(1);
        assertFalse(touched.m_6084_());
        assertTrue(far.m_6084_());
        // While the star lasts, damage from a mob is refused.
        assertFalse(p.m_6469_(p.m_269291_().m_269333_(far), 6));
        assertEquals(20f, p.m_21223_(), 1e-4);
        TestWorld.tick(19);
        // By this point 20 ticks have passed, and Speed holds while the star lasts.
        assertTrue(p.m_21023_(MobEffects.f_19596_));                       // Speed while the star lasts
        // A total of 1 + 19 + 180 = 200 ticks ends the star, so the next hit of 6 brings health
        // from 20 to 14.
        TestWorld.tick(180);
        assertEquals(0, PowerData.starTicks(p));
        assertEquals(0, PowerData.starTicks(client()));
        assertTrue(p.m_6469_(p.m_269291_().m_269264_(), 6));
        assertEquals(14f, p.m_21223_(), 1e-4);
    }
}
