/*
 * Runs five trap enemies one after another against the same player, calling Stomps.heal between
 * stages so each health check starts from full. The Thwomp is stepped with m_8119_ until it hurts
 * the player below it, and then must climb back to its hover height of 70. The Thwimp, Chain
 * Chomp, Bob-omb and Fuzzy are each spawned near the player and checked by their motion, position,
 * fuse or effect on health. The first three are removed after their stages so they cannot act in
 * later ones.
 */
package com.alderen.enemies;

import static org.junit.jupiter.api.Assertions.*;

import com.alderen.ModEntities;
import com.alderen.TestWorld;
import com.alderen.entity.*;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Thwomp drops and rises back, Thwimp hops and stings, Chain Chomp lunges on its chain, Bob-omb fuses, Fuzzy stings. */
class TrapTest {

    @Test
    void trapsCrushHopLungeAndExplode() {
        ServerPlayer player = TestWorld.start();
        ThwompEntity thwomp = TestWorld.spawn(ModEntities.THWOMP.get(), 0.5, 70, 0.5);
        // Steps the Thwomp at most 20 times and stops at the first change from 20 health, so the
        // check sees one crush only: 20 minus 12 leaves 8.
        for (int i = 0; i < 20 && player.m_21223_() == 20.0F; i++) thwomp.m_8119_();
        assertEquals(8.0F, player.m_21223_(), "a Thwomp crushes the player below");
        // Moves the Thwomp down to 64, six blocks below where it spawned at 70, so the 120 steps
        // that follow test its climb back up.
        thwomp.m_6034_(0.5, 64, 0.5);
        thwomp.m_6853_(true); // it has hit the floor (the stand-in keeps no collisions)
        Stomps.tick(thwomp, 120);
        // The 1e-6 tolerance means it must come back to exactly 70, not just close to it.
        assertEquals(70.0, thwomp.m_20186_(), 1e-6, "and rises back to where it hovered");
        thwomp.m_146870_();

        Stomps.heal(player);
        // Spawned right beside the player so that a single m_8119_ call is enough to bring
        // contact.
        ThwimpEntity thwimp = TestWorld.spawn(ModEntities.THWIMP.get(), 0.5, 64, 1.2);
        thwimp.m_6853_(true);
        thwimp.m_8119_();
        assertTrue(player.m_21223_() < 20.0F, "touching a Thwimp hurts");
        Stomps.tick(thwimp, 40);
        assertTrue(thwimp.m_20184_().f_82480_ > 0, "it hops after resting");
        thwimp.m_146870_();

        ChainChompEntity chomp = TestWorld.spawn(ModEntities.CHAIN_CHOMP.get(), 6.5, 64, 0.5);
        chomp.m_6853_(true);
        chomp.m_6710_(player);
        Stomps.tick(chomp, 30);
        // Moving from x 6.5 toward the player means a negative x velocity, and it must be faster
        // than 0.5 to count as a lunge.
        assertTrue(chomp.m_20184_().f_82479_ < -0.5, "lunges at a target near its stake");
        // Moves the Chomp to x 20.5, farther from its spawn at 6.5 than the chain allows. After
        // one step it must sit at 6.5 + CHAIN, give or take 0.6, which shows the stake stayed at
        // the spawn point and did not follow the move.
        chomp.m_6034_(20.5, 64, 0.5);
        chomp.m_8119_();
        assertEquals(6.5 + ChainChompEntity.CHAIN, chomp.m_20185_(), 0.6, "the chain holds it");
        chomp.m_146870_();

        Stomps.heal(player);
        BobOmbEntity bomb = TestWorld.spawn(ModEntities.BOB_OMB.get(), 0.5, 64, 2.5);
        bomb.m_6710_(player);
        // The fuse is checked straight after m_6710_ with no steps in between, so the targeting
        // call alone must set it to FUSE_TICKS.
        assertEquals(BobOmbEntity.FUSE_TICKS, bomb.fuse(), "spotting a target lights the fuse");
        Stomps.stomp(player, bomb);
        assertTrue(bomb.isSitting());
        assertEquals(BobOmbEntity.STOMPED_FUSE, bomb.fuse());
        // Puts the player two blocks from the bomb at z 2.5 so the blast reaches them once the
        // STOMPED_FUSE steps have run out.
        player.m_6034_(0.5, 64, 0.5);
        Stomps.tick(bomb, BobOmbEntity.STOMPED_FUSE);
        assertFalse(bomb.m_6084_());
        assertTrue(player.m_21223_() < 20.0F, "the blast hurts");
        // Fills the cell at -8, 64, -8 with the block the check below treats as water, and spawns
        // the second bomb inside that cell at -7.5, -7.5.
        TestWorld.level().m_46597_(new BlockPos(-8, 64, -8), Blocks.f_49990_.m_49966_());
        BobOmbEntity wet = TestWorld.spawn(ModEntities.BOB_OMB.get(), -7.5, 64, -7.5);
        wet.light(BobOmbEntity.FUSE_TICKS);
        wet.m_8119_();
        assertFalse(wet.isLit(), "water puts the fuse out");

        Stomps.heal(player);
        // Spawned half a block closer than the Bob-omb, so one step after m_6710_ brings contact.
        FuzzyEntity fuzzy = TestWorld.spawn(ModEntities.FUZZY.get(), 0.5, 64, 1.0);
        fuzzy.m_6710_(player);
        fuzzy.m_8119_();
        assertTrue(player.m_21223_() < 20.0F, "a Fuzzy stings on contact");
    }
}
