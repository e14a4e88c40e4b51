/*
 * Checks the cap-enabled platformer moves by acting on the local client player and asserting both
 * its motion and what reached the server. Helpers return the local player, put a cap on any number
 * of entities, set position and ground state on the server and client players together, place a
 * block in both worlds and read a server block. The tests cover backflip and wall jump, the ground
 * pound's hover and slam, head bumps with a reach check on the server, and how one player's move
 * changes the pose another client renders him with.
 */
package com.alderen.moves;

import static org.junit.jupiter.api.Assertions.*;

import com.alderen.ModEntities;
import com.alderen.ModRegistry;
import com.alderen.TestWorld;
import com.alderen.core.PowerData;
import com.alderen.entity.GoombaEntity;
import com.alderen.move.Move;
import com.alderen.net.HitBlockPacket;
import com.alderen.net.MovePacket;
import com.alderen.net.PSNetwork;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.Start;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

/** The platformer moveset, ground pound, head bump and the move relay, client to server and back. */
class MovesTest {

    /**
     * The client-side player; tests pair it with the server player returned by TestWorld.start().
     */
    static LocalPlayer local() { return Minecraft.m_91087_().f_91074_; }

    static void wear(Item cap, LivingEntity... players) {
        // Each entity gets its own new ItemStack, so wear on one copy of the cap does not touch
        // the other.
        for (LivingEntity p : players) p.m_8061_(EquipmentSlot.HEAD, new ItemStack(cap));
    }

    /** Moves the player on both sides (the client's own movement, echoed to the server). */
    static void at(ServerPlayer sp, double x, double y, double z, boolean ground) {
        for (LivingEntity p : new LivingEntity[] {sp, local()}) { p.m_6034_(x, y, z); p.m_6853_(ground); }
    }

    /** A block both the server and this client see. */
    static void place(BlockPos pos, Block block) {
        // Both levels are set because the tests check client motion and server block state against
        // the same spot.
        TestWorld.level().m_46597_(pos, block.m_49966_());
        Minecraft.m_91087_().f_91073_.m_46597_(pos, block.m_49966_());
    }

    static Block block(BlockPos pos) { return TestWorld.level().m_8055_(pos).m_60734_(); }

    @Test
    void backflipAndWallJumpMoveTheClientAndReachTheServer() {
        ServerPlayer sp = TestWorld.start();
        LocalPlayer lp = local();
        // Without a cap, one tick of jump input gives the plain 0.42 upward speed.
        lp.m_6862_(true);                                                  // no cap: a plain jump
        TestWorld.tick(1);
        lp.m_6862_(false);
        assertEquals(0.42, lp.m_20184_().f_82480_, 1e-6);

        wear(ModRegistry.MARIO_CAP.get(), sp, lp);
        // Five ticks of sneaking before the jump select the backflip: z speed becomes -0.6 and
        // upward speed 0.42 * 1.33 + 0.35, about 0.909.
        lp.m_20260_(true);                                                 // sneak standing still, then jump
        TestWorld.tick(5);
        lp.m_6862_(true);
        TestWorld.tick(1);
        lp.m_6862_(false);
        lp.m_20260_(false);
        Vec3 v = lp.m_20184_();
        assertEquals(-0.6, v.f_82481_, 1e-6);
        assertEquals(0.42 * 1.33 + 0.35, v.f_82480_, 1e-4);

        place(new BlockPos(1, 70, 0), Blocks.f_50069_);                    // a wall east of the airborne player
        at(sp, 0.7, 70, 0.5, false);
        // f_19789_ is set to 6 so that its drop to 0 shows the WALL_JUMP move reached the server.
        sp.f_19789_ = 6;
        // f_92089_ is held for a single tick while the player at x 0.7 is airborne beside the wall
        // block at x 1.
        Minecraft.m_91087_().f_91066_.f_92089_.setDown(true);
        TestWorld.tick(1);
        Minecraft.m_91087_().f_91066_.f_92089_.setDown(false);
        v = lp.m_20184_();
        assertEquals(-0.45, v.f_82479_, 1e-6);                             // pushed off westward
        assertEquals(0.62, v.f_82480_, 1e-6);
        assertEquals(0f, sp.f_19789_);                                     // WALL_JUMP reached the server
    }

    /**
     * Sneaking in midair starts a pound: the server sets no-fall and a start time, the client
     * freezes and then falls at -1.4, and landing on the question block below uses it up and hurts
     * the nearby goomba.
     */
    @Test
    void groundPoundHoversDropsAndSlamsTheGround() {
        ServerPlayer sp = TestWorld.start();
        LocalPlayer lp = local();
        wear(ModRegistry.MARIO_CAP.get(), sp, lp);
        BlockPos below = new BlockPos(0, 63, 0);
        TestWorld.level().m_46597_(below, ModRegistry.QUESTION_BLOCK.get().m_49966_());
        GoombaEntity goomba = TestWorld.spawn(ModEntities.GOOMBA.get(), 2.0, 64, 0.5);
        float health = goomba.m_21223_();
        TestWorld.tick(3);
        at(sp, 0.5, 70, 0.5, false);
        lp.m_20260_(true);
        TestWorld.tick(1);
        assertTrue(PowerData.noFall(sp));
        assertTrue(PowerData.poundStartedAt(sp) > 0);
        assertEquals(Vec3.f_82478_, lp.m_20184_());                       // frozen in the air
        // Eight more ticks end the hover, and upward speed is then exactly -1.4.
        TestWorld.tick(8);
        assertEquals(-1.4, lp.m_20184_().f_82480_, 1e-9);                  // then plummets

        // Landing resets poundStartedAt to 0 and turns the question block beneath into USED_BLOCK.
        at(sp, 0.5, 64, 0.5, true);
        TestWorld.tick(1);
        assertEquals(0, PowerData.poundStartedAt(sp));
        assertSame(ModRegistry.USED_BLOCK.get(), block(below));            // bumped from above
        // The goomba at x 2.0 must lose at least 4 health or die.
        assertTrue(goomba.m_21223_() <= health - 4 || !goomba.m_6084_());
        lp.m_20260_(false);
    }

    @Test
    void headBumpHitsTheBlockAboveWithinReach() {
        ServerPlayer sp = TestWorld.start();
        LocalPlayer lp = local();
        TestWorld.tick(5);
        BlockPos above = new BlockPos(0, 66, 0);
        place(above, ModRegistry.QUESTION_BLOCK.get());
        at(sp, 0.5, 64.2, 0.5, false);                                     // head top touches y 66
        lp.m_20334_(0, 0.4, 0);
        TestWorld.tick(1);
        lp.f_19863_ = true;                                                // rising into the ceiling
        TestWorld.tick(1);
        assertSame(ModRegistry.USED_BLOCK.get(), block(above));

        BlockPos far = new BlockPos(5, 66, 0);                             // a claim out of reach is refused
        TestWorld.level().m_46597_(far, ModRegistry.QUESTION_BLOCK.get().m_49966_());
        TestWorld.tick(5);
        // A HitBlockPacket sent directly for a block 5 blocks off along x must leave it unchanged,
        // so the server applies its own reach check to such claims.
        PSNetwork.toServer(new HitBlockPacket(far));
        assertSame(ModRegistry.QUESTION_BLOCK.get(), block(far));
    }

    /**
     * Hands the server a BACKFLIP as if another player sent it, then checks that this client's
     * render events for that player push a changed pose and pop it again.
     */
    @Test
    void movesAreRelayedToOtherClientsAsBodyPoses() {
        TestWorld.start();                                                 // this client watches
        ServerPlayer mario = Start.login("Mario");                         // another player, remote here
        TestWorld.tick(1);                                                 // this player starts tracking him
        Player seen = (Player) Minecraft.m_91087_().f_91073_.m_6815_(mario.m_19879_());
        // A server-bound context whose sender is mario makes MovePacket.handle act as if he sent
        // the packet.
        NetworkEvent.Context fromMario = new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, mario);
        MovePacket.handle(new MovePacket(Move.BACKFLIP), () -> fromMario);

        PoseStack pose = new PoseStack();
        // Pre with this PoseStack must leave an extra entry with a transform that is not the
        // identity; Post must remove it, leaving the stack at its base.
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(seen, null, 0.5f, pose, null, 0));
        assertFalse(pose.clear());                                         // a pose was pushed
        assertNotEquals(new Matrix4f(), pose.m_85850_().m_252922_());       // and the body is flipped
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(seen, null, 0.5f, pose, null, 0));
        assertTrue(pose.clear());
    }
}
