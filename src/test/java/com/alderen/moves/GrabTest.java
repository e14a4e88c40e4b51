/*
 * Drives grabbing through the client's grab key with a capped local player: a press aimed at a mob
 * picks it up, the next press throws or releases it, and the tests check the server's carry state,
 * the client's holding flag and the damage dealt. grabKey gives the client a copy of the aimed-at
 * entity under the same id, clicks the key and runs one tick. Bowser must be exhausted before he
 * can be grabbed, and turning the player while swinging him builds up spin that scales his landing
 * damage.
 */
package com.alderen.moves;

import static com.alderen.moves.MovesTest.local;
import static com.alderen.moves.MovesTest.wear;
import static org.junit.jupiter.api.Assertions.*;

import com.alderen.ModEntities;
import com.alderen.ModRegistry;
import com.alderen.TestWorld;
import com.alderen.client.ClientSetup;
import com.alderen.client.GrabClient;
import com.alderen.core.Grab;
import com.alderen.entity.BowserEntity;
import com.alderen.entity.GoombaEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.Test;

/** Carrying and throwing mobs, and Bowser's spin-throw, through the grab key. */
class GrabTest {

    /** The client's copy of a server entity under the crosshair, then a press of the grab key. */
    static void grabKey(Entity aimedAt) {
        // A null target leaves f_91076_ as it was, which the tests use for the second press that
        // throws or lets go.
        if (aimedAt != null) {
            Entity copy = aimedAt.m_6095_().m_20615_(Minecraft.m_91087_().f_91073_);
            // The copy takes the server entity's id, so the id the client aims at is the server
            // mob's id.
            copy.m_20234_(aimedAt.m_19879_());
            Minecraft.m_91087_().f_91073_.m_7967_(copy);
            Minecraft.m_91087_().f_91076_ = copy;
        }
        ClientSetup.GRAB_KEY.click();
        TestWorld.tick(1);
    }

    /**
     * Carrying links the goomba to the player through Grab.carried and m_20202_ and stops it from
     * targeting its carrier; the throw then damages the second goomba one block further along z.
     */
    @Test
    void aCappedPlayerCarriesAMobAndThrowsItIntoAnother() {
        ServerPlayer sp = TestWorld.start();
        wear(ModRegistry.MARIO_CAP.get(), sp, local());
        GoombaEntity goomba = TestWorld.spawn(ModEntities.GOOMBA.get(), 0.5, 64, 2.0);
        GoombaEntity victim = TestWorld.spawn(ModEntities.GOOMBA.get(), 0.5, 64, 3.0);
        float victimHealth = victim.m_21223_();
        grabKey(goomba);
        assertSame(goomba, Grab.carried(sp));
        assertSame(sp, goomba.m_20202_());
        assertTrue(GrabClient.holding());                                  // GrabStatePacket came back
        // Asks the goomba to target its carrier; the null that follows shows the request is
        // refused while it is carried.
        goomba.m_6710_(sp);
        assertNull(goomba.m_5448_());                                      // it cannot target its carrier

        grabKey(null);                                                     // the next press throws
        assertNull(Grab.carried(sp));
        assertFalse(GrabClient.holding());
        // Two ticks let the thrown goomba reach the victim, which loses exactly HIT_DAMAGE.
        TestWorld.tick(2);
        assertEquals(victimHealth - Grab.HIT_DAMAGE, victim.m_21223_(), 1e-4);
        assertFalse(goomba.m_6084_());                                     // the thrown enemy dies landing
    }

    @Test
    void aTiredBowserIsSpunByTurningAndLaunched() {
        ServerPlayer sp = TestWorld.start();
        wear(ModRegistry.MARIO_CAP.get(), sp, local());
        BowserEntity bowser = TestWorld.spawn(ModEntities.BOWSER.get(), 0.5, 64, 3.5);
        // exhaust() puts Bowser in the tired state the swing grab needs.
        bowser.exhaust();
        grabKey(bowser);                                                   // from behind him
        assertTrue(bowser.isSwung());
        // Each step sets yaw to i times 90, so the yaw runs 90, 180 up to 540 with one tick after
        // each step, and Grab.spin sums that to 540.
        for (int i = 1; i <= 6; i++) {                                     // turn 540 degrees
            sp.m_146922_(i * 90f);
            TestWorld.tick(1);
        }
        assertEquals(540f, Grab.spin(sp), 1e-3);
        // From z 3.5 he ends at z 0.5 minus BOWSER_RADIUS.
        assertEquals(0.5 - Grab.BOWSER_RADIUS, bowser.m_20189_(), 1e-3);  // swung round in front
        assertTrue(sp.m_21023_(MobEffects.f_19597_));
        // The newest chat line must contain the given character sequence.
        assertTrue(sp.receivedMessages().get(sp.receivedMessages().size() - 1).getString().contains("\u25ae\u25ae\u25ae\u25ae\u25af"));

        grabKey(null);                                                     // let go
        assertTrue(bowser.isThrown());
        float health = bowser.m_21223_();
        // Marks him on the ground so the landing is handled in the following ticks.
        bowser.m_6853_(true);
        TestWorld.tick(5);
        // For this spin the expected loss is 3 plus 7 times 0.5, which is 6.5 health.
        assertEquals(health - (3f + 7f * 0.5f), bowser.m_21223_(), 1e-3); // landing scaled by the spin
    }
}
