/*
 * Checks the enemy base on a Goomba and a Cheep Cheep: a side touch is not a stomp, falls do no
 * harm, persistence, a real stomp kills and bounces, and a swimmer dries out on land.
 */
package com.alderen.enemies;

import static org.junit.jupiter.api.Assertions.*;

import com.alderen.ModEntities;
import com.alderen.TestWorld;
import com.alderen.entity.CheepCheepEntity;
import com.alderen.entity.GoombaEntity;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** The MarioEnemy base: stomp resolution, no fall damage, persistence, the land-swimmer. */
class EnemyBaseTest {

    @Test
    void stompFromAboveKillsAndBouncesSideTouchDoesNot() {
        ServerPlayer player = TestWorld.start();
        GoombaEntity goomba = TestWorld.spawn(ModEntities.GOOMBA.get(), 2.5, 64, 0.5);

        // The player is level with the Goomba, half a block off, with fall distance 2. Even with
        // that fall distance the touch is no stomp.
        player.m_6034_(2.0, 64, 0.5);
        player.f_19789_ = 2.0F;
        goomba.m_6123_(player); // touching from the side is no stomp
        assertTrue(goomba.m_6084_());

        // A 30-block fall is not taken, and health stays at 6.
        assertFalse(goomba.m_142535_(30.0F, 1.0F, player.m_269291_().m_268989_()));
        assertEquals(6.0F, goomba.m_21223_());
        // The same check at distance 1e6 turns from true to false after the call between them,
        // which is the persistence under test.
        assertTrue(goomba.m_6785_(1e6));
        goomba.m_21530_();
        assertFalse(goomba.m_6785_(1e6));

        Stomps.stomp(player, goomba);
        assertFalse(goomba.m_6084_());
        // The stomp sets the player's upward speed to 0.55 and clears their fall distance.
        assertEquals(0.55, player.m_20184_().f_82480_, 1e-6);
        assertEquals(0.0F, player.f_19789_);

        CheepCheepEntity fish = TestWorld.spawn(ModEntities.CHEEP_CHEEP.get(), -3.5, 64, 0.5);
        fish.m_21530_();
        float full = fish.m_21223_();
        // For 300 ticks on land the fish loses nothing. Within the next 20 ticks it takes damage.
        Stomps.tick(fish, 300);
        assertEquals(full, fish.m_21223_());
        Stomps.tick(fish, 20);
        assertTrue(fish.m_21223_() < full, "a swimmer dries out on land after 300 ticks");
    }
}
