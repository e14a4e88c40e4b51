/*
 * Tests the power key and what it does in each power state, plus Wing Cap flight. powerKey clicks
 * the key and runs one tick; owned counts projectiles of exactly one class in the level whose
 * owner is the given player; jump runs the server tick, the client level tick and the client tick
 * in turn, clearing the ground flag before the client tick. States are switched directly with
 * Powers.changeState, and the channel's sent-packet list shows which message a press produced.
 */
package com.alderen.moves;

import static com.alderen.moves.MovesTest.at;
import static com.alderen.moves.MovesTest.local;
import static com.alderen.moves.MovesTest.wear;
import static org.junit.jupiter.api.Assertions.*;

import com.alderen.ModEntities;
import com.alderen.ModRegistry;
import com.alderen.TestWorld;
import com.alderen.client.ClientSetup;
import com.alderen.client.PowerMovesClient;
import com.alderen.core.PowerData;
import com.alderen.core.PowerState;
import com.alderen.core.Powers;
import com.alderen.entity.BubbleShotEntity;
import com.alderen.entity.GoombaEntity;
import com.alderen.entity.PlayerFireballEntity;
import com.alderen.entity.PlayerIceballEntity;
import com.alderen.move.Move;
import com.alderen.net.MovePacket;
import com.alderen.net.PSNetwork;
import com.alderen.net.ThrowFireballPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.Start;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.Test;

/** The power key (packet ThrowFireballPacket), Tanooki/Propeller air moves and Wing Cap flight. */
class PowerMovesTest {

    static void powerKey() {
        ClientSetup.FIREBALL_KEY.click();
        TestWorld.tick(1);
    }

    static long owned(ServerPlayer p, Class<? extends Entity> type) {
        // The class must match exactly, so subclasses are not counted, and only projectiles owned
        // by p count.
        return TestWorld.level().entities().stream()
                .filter(e -> e.getClass() == type && e instanceof Projectile pr && pr.m_19749_() == p).count();
    }

    /** One jump as the game runs it: the jump in the client's entity tick lifts the player off the ground before the client tick. */
    static void jump(LocalPlayer lp) {
        lp.m_20334_(0, 0, 0.3);                                             // running
        lp.m_6862_(true);
        Start.server.tickServer();
        Minecraft.m_91087_().f_91073_.tick();
        // Clearing the ground flag before Minecraft.tick() means the client tick sees the player
        // already off the ground.
        lp.m_6853_(false);
        Minecraft.m_91087_().tick();
        lp.m_6862_(false);
    }

    @Test
    void thePowerKeyUsesTheHeldPowersAttackOnTheServer() {
        ServerPlayer sp = TestWorld.start();
        // One press in FIRE gives one fireball; after six ticks, ICE and BUBBLE each give one
        // projectile of their own class.
        Powers.changeState(sp, PowerState.FIRE);
        powerKey();
        assertEquals(1, owned(sp, PlayerFireballEntity.class));
        TestWorld.tick(6);
        Powers.changeState(sp, PowerState.ICE);
        powerKey();
        assertEquals(1, owned(sp, PlayerIceballEntity.class));
        Powers.changeState(sp, PowerState.BUBBLE);
        powerKey();
        assertEquals(1, owned(sp, BubbleShotEntity.class));

        GoombaEntity goomba = TestWorld.spawn(ModEntities.GOOMBA.get(), 0.5, 64, 2.0);
        float health = goomba.m_21223_();
        Powers.changeState(sp, PowerState.TANOOKI);                        // grounded: a tail swing
        powerKey();
        // The grounded Tanooki press costs the goomba exactly 5 health.
        assertEquals(health - 5f, goomba.m_21223_(), 1e-4);
    }

    @Test
    void propellerSpinDriftAndTanookiFlutterInTheAir() {
        ServerPlayer sp = TestWorld.start();
        LocalPlayer lp = local();
        SimpleChannel channel = NetworkRegistry.getChannel(new ResourceLocation("alderen", "main"));
        TestWorld.tick(1);
        at(sp, 0.5, 70, 0.5, false);
        // Sent straight to the server while NORMAL, the spin is refused and no-fall stays off.
        PSNetwork.toServer(new MovePacket(Move.PROPELLER_SPIN));           // refused while NORMAL
        assertFalse(PowerData.noFall(sp));

        Powers.changeState(sp, PowerState.PROPELLER);
        // Remembers the sent count so only the packets from this press are inspected.
        int sent = channel.getSentPackets().size();
        powerKey();
        assertEquals(PowerMovesClient.PROPELLER_LIFT, lp.m_20184_().f_82480_, 1e-9);
        assertTrue(PowerData.noFall(sp));                                  // the server granted the spin
        // In PROPELLER the press lifts by PROPELLER_LIFT and sends no ThrowFireballPacket, yet the
        // server grants no-fall.
        assertTrue(channel.getSentPackets().subList(sent, channel.getSentPackets().size()).stream()
                .noneMatch(p -> p.message() instanceof ThrowFireballPacket));
        // From -0.5, one tick later upward speed is exactly -0.12.
        lp.m_20334_(0, -0.5, 0);
        TestWorld.tick(1);
        assertEquals(-0.12, lp.m_20184_().f_82480_, 1e-9);                 // then drifts down

        Powers.changeState(sp, PowerState.TANOOKI);
        // Each press first sets upward speed to -0.6; the first three presses raise it to 0.25 and
        // the fourth leaves -0.6, so flutters stop after three here.
        for (int i = 0; i < 4; i++) {                                      // three flutters, then none
            lp.m_20334_(0, -0.6, 0);
            powerKey();
            assertEquals(i < 3 ? 0.25 : -0.6, lp.m_20184_().f_82480_, 1e-9);
        }
    }

    @Test
    void aTripleJumpInTheWingCapFliesAndEachFlightMoveWearsTheCap() {
        ServerPlayer sp = TestWorld.start();
        LocalPlayer lp = local();
        wear(ModRegistry.WING_CAP.get(), sp, lp);
        TestWorld.tick(10);
        for (int i = 0; i < 3; i++) {                                      // jump, land, jump, land, jump
            jump(lp);
            // Landing follows only the first two jumps, so the player is still airborne after the
            // third for the flight checks.
            if (i < 2) {
                lp.m_6853_(true);
                TestWorld.tick(1);
            }
        }
        ItemStack cap = sp.m_6844_(EquipmentSlot.HEAD);
        assertEquals(0.4, lp.m_20184_().f_82481_, 1e-6);                   // flying where the player looks
        assertEquals(0.0, lp.m_20184_().f_82480_, 1e-6);
        assertTrue(PowerData.noFall(sp));
        // The cap's m_41773_ value is above 0 after take-off and rises by exactly 1 with the dive,
        // so each flight move adds one.
        int worn = cap.m_41773_();
        assertTrue(worn > 0);
        lp.m_146926_(80f);                                                 // look down: a dive, sent at once
        TestWorld.tick(1);
        assertEquals(-1.2, lp.m_20184_().f_82480_, 1e-6);
        assertEquals(worn + 1, cap.m_41773_());

        // Puts the cap one short of m_41776_, so the next flight move uses it up, empties the head
        // slot and sends the worn message.
        cap.m_41721_(cap.m_41776_() - 1);
        lp.m_146926_(0f);
        TestWorld.tick(1);
        assertTrue(sp.m_6844_(EquipmentSlot.HEAD).m_41619_());             // used up
        assertEquals("message.alderen.wing_cap_worn", sp.receivedMessages().get(sp.receivedMessages().size() - 1).getString());
    }
}
