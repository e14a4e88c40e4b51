/*
 * Re-runs the Shy Guy's spawn setup (m_6518_) 60 times on one entity and collects its texture
 * variants, then checks that a stomp kills it. A Spear Guy then blocks a frontal player hit with
 * its shield, bounces a stomp, loses the shield to a ground pound and thrusts for THRUST_DAMAGE.
 * With the shield gone, a final stomp kills it.
 */
package com.alderen.enemies;

import static org.junit.jupiter.api.Assertions.*;

import com.alderen.ModEntities;
import com.alderen.TestWorld;
import com.alderen.entity.*;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import org.junit.jupiter.api.Test;

/** Shy Guy's spawn colour and stomp; Spear Guy's shield, its ground-pound break, and the thrust. */
class ShyGuyTest {

    @Test
    void shyGuyDiesToAStompSpearGuyShieldsAndThrusts() {
        ServerPlayer player = TestWorld.start();
        ShyGuyEntity shy = TestWorld.spawn(ModEntities.SHY_GUY.get(), -6.5, 64, -6.5);
        java.util.Set<String> colours = new java.util.HashSet<>();
        for (int i = 0; i < 60; i++) {
            // Each call re-rolls the variant on the same entity; across 60 rolls the set must gain
            // more than one colour, the plain "shy_guy" among them.
            shy.m_6518_(TestWorld.level(), TestWorld.level().m_6436_(shy.m_20183_()), MobSpawnType.NATURAL, null, null);
            colours.add(shy.textureVariant());
        }
        assertTrue(colours.size() > 1 && colours.contains("shy_guy"), "spawns roll colour variants");
        Stomps.stomp(player, shy);
        assertFalse(shy.m_6084_());

        SpearGuyEntity spear = TestWorld.spawn(ModEntities.SPEAR_GUY.get(), 0.5, 64, 3.5);
        player.m_6034_(0.5, 64, 5.5); // in front of it (yaw 0 faces +z)
        assertFalse(spear.m_6469_(player.m_269291_().m_269075_(player), 5), "a frontal hit meets the shield");
        // Its health stays at 8 because the shield blocked the hit.
        assertEquals(8.0F, spear.m_21223_());
        Stomps.stomp(player, spear);
        assertTrue(spear.m_6084_() && spear.hasShield(), "a stomp bounces off the shielded guy");
        // The player is moved back in front before the ground pound, since the stomp left them on
        // top.
        player.m_6034_(0.5, 64, 5.0);
        Stomps.groundPound(player);
        assertFalse(spear.hasShield(), "a ground pound breaks the shield");

        TestWorld.tick(20);
        player.m_6034_(0.5, 64, 5.0);
        spear.m_6710_(player);
        boolean thrust = false;
        for (int i = 0; i < 60 && !thrust; i++) { // its melee swing (3) also lands; the thrust does 4
            // Each pass restores 20 health, clears the hurt cooldown and keeps the player 1.5
            // blocks ahead of the moving guy, so only an exact 20 minus THRUST_DAMAGE counts.
            player.m_21153_(20.0F);
            player.f_19802_ = 0;
            player.m_6034_(0.5, 64, spear.m_20189_() + 1.5);
            spear.m_8119_();
            thrust = player.m_21223_() == 20.0F - SpearGuyEntity.THRUST_DAMAGE;
        }
        assertTrue(thrust, "the spear thrust");
        // Ten ticks pass before the last stomp, which kills the unshielded guy.
        Stomps.tick(spear, 10);
        Stomps.stomp(player, spear);
        assertFalse(spear.m_6084_());
    }
}
