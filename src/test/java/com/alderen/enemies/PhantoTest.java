/*
 * Binds a Phanto to a player holding the mushroom key, then checks that player hits and stomps
 * leave it alive and that the stomp gives only a fixed bounce. It must stay after its WAKE_TICKS
 * and be removed one world tick after the player moves out of range. A Phanto spawned without
 * curse() is removed on its first world tick.
 */
package com.alderen.enemies;

import static org.junit.jupiter.api.Assertions.*;

import com.alderen.ModEntities;
import com.alderen.ModRegistry;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import com.alderen.TestWorld;
import com.alderen.entity.PhantoEntity;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** The Phanto itself (the key curse that brings it is in PhantoCurseTest): untouchable, and it gives up far away. */
class PhantoTest {

    @Test
    void phantoShrugsOffHitsAndGivesUpBeyondItsRange() {
        ServerPlayer player = TestWorld.start();
        PhantoEntity phanto = TestWorld.spawn(ModEntities.PHANTO.get(), 4.5, 65, 0.5);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModRegistry.MUSHROOM_KEY.get())); // what the curse is for
        phanto.curse(player);
        assertFalse(phanto.m_6469_(player.m_269291_().m_269075_(player), 10), "player hits pass through it");
        Stomps.stomp(player, phanto);
        assertTrue(phanto.m_6084_());
        assertEquals(0.6, player.m_20184_().f_82480_, 1e-6, "a stomp only bounces");
        // Five ticks past WAKE_TICKS, so the isAwake check does not sit on the boundary.
        TestWorld.tick(PhantoEntity.WAKE_TICKS + 5);
        assertTrue(phanto.isAwake() && !phanto.m_213877_());
        // At x 80.5 the player is 76 blocks from the Phanto at 4.5, past the 64 in the message.
        player.m_6034_(80.5, 64, 0.5);
        TestWorld.tick(1);
        assertTrue(phanto.m_213877_(), "it gives up past 64 blocks");

        // Spawned with no curse() call, so it has no victim.
        PhantoEntity unbound = TestWorld.spawn(ModEntities.PHANTO.get(), 2.5, 65, 0.5);
        TestWorld.tick(1);
        assertTrue(unbound.m_213877_(), "a Phanto with no victim vanishes");
    }
}
