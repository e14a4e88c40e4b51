/*
 * One world and one player. A Spiny survives a stomp and pricks its stomper, and an Elite Spiny
 * takes doubled fire damage and pricks a bare-handed attacker. A Lakitu overhead throws one Spiny
 * Egg that hatches into a Spiny, and it throws no eggs while MAX_SPINIES more Spinies are nearby.
 * Each attacker is removed before the next part so its hits cannot change the health readings.
 */
package com.alderen.enemies;

import static org.junit.jupiter.api.Assertions.*;

import com.alderen.ModEntities;
import com.alderen.TestWorld;
import com.alderen.entity.*;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** Spiny pricks its stomper, Elite Spiny's fire weakness and prick, Lakitu's eggs hatch Spinies. */
class SpinyLakituTest {

    @Test
    void spiniesPrickAndLakituThrowsEggsThatHatch() {
        ServerPlayer player = TestWorld.start();
        SpinyEntity spiny = TestWorld.spawn(ModEntities.SPINY.get(), 3.5, 64, 3.5);
        Stomps.stomp(player, spiny);
        assertTrue(spiny.m_6084_());
        // 16 means the prick cost 4, and the stomp left an upward speed of exactly 0.5.
        assertEquals(16.0F, player.m_21223_());
        assertEquals(0.5, player.m_20184_().f_82480_, 1e-6);
        spiny.m_146870_(); // gone before it can bite back during the wait below

        EliteSpinyEntity elite = TestWorld.spawn(ModEntities.ELITE_SPINY.get(), -3.5, 64, 3.5);
        // 3 fire damage counts as 6 and leaves 10 health.
        elite.m_6469_(elite.m_269291_().m_269387_(), 3.0F);
        assertEquals(10.0F, elite.m_21223_(), "fire does double damage");
        TestWorld.tick(20);
        // After 20 ticks health is reset to 20, so the prick reads as exactly 20 minus PRICK.
        player.m_21153_(20.0F);
        elite.m_6469_(player.m_269291_().m_269075_(player), 1.0F);
        assertEquals(20.0F - EliteSpinyEntity.PRICK, player.m_21223_(), "a bare-handed hit pricks the attacker");

        elite.m_146870_();
        TestWorld.tick(1);
        // Spawned seven blocks above the floor, four blocks east of the player.
        LakituEntity lakitu = TestWorld.spawn(ModEntities.LAKITU.get(), 4.5, 71, 0.5);
        int eggs = 0;
        // Polls up to 150 world ticks until the first egg shows up.
        for (int i = 0; i < 150 && eggs == 0; i++) {
            TestWorld.tick(1);
            eggs = Stomps.alive(ModEntities.SPINY_EGG.get()).size();
        }
        assertEquals(1, eggs, "Lakitu lobs a Spiny Egg at his target");
        // Polls up to 100 more ticks until the egg has landed and is gone.
        for (int i = 0; i < 100 && !Stomps.alive(ModEntities.SPINY_EGG.get()).isEmpty(); i++) TestWorld.tick(1);
        assertTrue(Stomps.alive(ModEntities.SPINY_EGG.get()).isEmpty());
        assertEquals(1, Stomps.alive(ModEntities.SPINY.get()).size(), "the egg hatches a Spiny where it lands");

        // MAX_SPINIES more Spinies are added beside the hatched one, then 200 world ticks must
        // pass with no egg.
        for (int i = 0; i < LakituEntity.MAX_SPINIES; i++) TestWorld.spawn(ModEntities.SPINY.get(), 8.5, 64, 8.5);
        TestWorld.tick(200);
        assertTrue(Stomps.alive(ModEntities.SPINY_EGG.get()).isEmpty(), "no eggs while enough Spinies are near");
    }
}
