/*
 * Builds a pool 9 by 9 by 3 blocks (x 4..12, z -4..4, y 64..66) and runs five water enemies
 * against one player in and around it. Cheep Cheep, Deep Cheep, the Blooper and the Unagi start in
 * the pool. The Deep Cheep's second stomp and the Para Cheep Cheep take place outside it. Each
 * check reads velocity, whether the mob is alive, an effect or health after a few steps.
 */
package com.alderen.enemies;

import static org.junit.jupiter.api.Assertions.*;

import com.alderen.ModEntities;
import com.alderen.TestWorld;
import com.alderen.entity.*;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Cheep Cheep leaps, Deep Cheep in water pricks, Para Cheep bounces out, Blooper inks, Unagi's tail hurts. */
class WaterEnemyTest {

    @Test
    void waterEnemiesLeapInkAndBiteWithTheirTail() {
        ServerPlayer player = TestWorld.start();
        for (int x = 4; x <= 12; x++) for (int z = -4; z <= 4; z++) for (int y = 64; y <= 66; y++)
            TestWorld.level().m_46597_(new BlockPos(x, y, z), Blocks.f_49990_.m_49966_());

        // At x 3.5 the player stands on land just west of the pool's edge at x 4, which the leap
        // check needs.
        player.m_6034_(3.5, 64, 0.5);
        CheepCheepEntity cheep = TestWorld.spawn(ModEntities.CHEEP_CHEEP.get(), 12.0, 64, 0.5);
        cheep.m_6710_(player);
        Stomps.tick(cheep, 40);
        assertTrue(cheep.m_20184_().f_82480_ > 0.5, "leaps at a target on land");
        cheep.m_146870_();

        // Spawned at 6.5, 64, 2.5, inside the pool, so the first stomp happens while it is in
        // water.
        DeepCheepEntity deep = TestWorld.spawn(ModEntities.DEEP_CHEEP.get(), 6.5, 64, 2.5);
        Stomps.stomp(player, deep);
        assertTrue(deep.m_6084_());
        // The Deep Cheep must still be alive, with the player's health at 16 after the failed
        // stomp.
        assertEquals(16.0F, player.m_21223_(), "no stomping a Deep Cheep in water");
        // Moved to x -12.5, outside the pool, and stepped 10 times before the same stomp is tried
        // again, which must now kill it.
        deep.m_6034_(-12.5, 64, 2.5);
        Stomps.tick(deep, 10);
        Stomps.stomp(player, deep);
        assertFalse(deep.m_6084_());

        ParaCheepCheepEntity para = TestWorld.spawn(ModEntities.PARA_CHEEP_CHEEP.get(), -6.5, 64, -6.5);
        para.m_6853_(true);
        para.m_8119_();
        assertTrue(para.m_20184_().f_82480_ > 0.7, "bounces on land");
        // Gives it 5 steps per bounce plus 5 spare. For example, with MAX_BOUNCES at 3 that is 20
        // steps.
        Stomps.tick(para, 5 * ParaCheepCheepEntity.MAX_BOUNCES + 5);
        assertFalse(para.m_6084_(), "gives out after its bounces");

        // The 20-tick waits here and before the Unagi let earlier hurt cooldowns run out, so the
        // bite and the tail hit are not blocked.
        TestWorld.tick(20);
        player.m_6034_(8.5, 64, 0.5);
        BlooperEntity blooper = TestWorld.spawn(ModEntities.BLOOPER.get(), 8.5, 64, 1.0);
        blooper.m_6710_(player);
        blooper.m_8119_();
        assertTrue(player.m_21023_(MobEffects.f_19610_), "the Blooper's bite inks");
        blooper.m_146870_();

        TestWorld.tick(20);
        float hp = player.m_21223_();
        UnagiEntity unagi = TestWorld.spawn(ModEntities.UNAGI.get(), 10.5, 64, 0.5);
        // Puts the player at segment 1's x and z rather than at the Unagi's own position, so the
        // check targets the tail segment. Health must then drop by exactly SEGMENT_DAMAGE.
        player.m_6034_(unagi.segment(1).f_82479_, 64, unagi.segment(1).f_82481_);
        unagi.m_8119_();
        assertEquals(hp - UnagiEntity.SEGMENT_DAMAGE, player.m_21223_(), "the tail segment hurts");
    }
}
