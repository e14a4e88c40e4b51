/*
 * One test takes a single player through the brawler enemies in turn, each spawned at its own spot
 * around the origin. The Stomps helpers drive the stomps, ticks, interactions and counts. Each
 * enemy is discarded after its checks so it cannot act on the enemies that come later, and the
 * player is moved between checks to set range and facing.
 */
package com.alderen.enemies;

import static org.junit.jupiter.api.Assertions.*;

import com.alderen.ModEntities;
import com.alderen.TestWorld;
import com.alderen.entity.*;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Bully, Enraged Bully, Boo, Monty Mole, Rex, Cataquack, Maw Maw and Pokey. */
class BrawlerTest {

    @Test
    void brawlersAnswerStompsHitsAndLooks() {
        ServerPlayer player = TestWorld.start();
        BullyEntity bully = TestWorld.spawn(ModEntities.BULLY.get(), -8.5, 64, -8.5);
        Stomps.stomp(player, bully);
        // A stomp takes 4 off the Bully's full health without killing it.
        assertEquals(bully.m_21233_() - 4.0F, bully.m_21223_());
        // The 6 by 6 lava square from -11 to -6 covers the block at -9 where the Bully stands.
        for (int x = -11; x <= -6; x++) for (int z = -11; z <= -6; z++)
            TestWorld.level().m_46597_(new BlockPos(x, 64, z), Blocks.f_49991_.m_49966_());
        bully.m_8119_();
        assertFalse(bully.m_6084_(), "lava kills a Bully");

        RexEntity rex = TestWorld.spawn(ModEntities.REX.get(), 8.5, 64, -8.5);
        Stomps.stomp(player, rex);
        // The first stomp makes the Rex small and leaves it alive. Ten ticks pass before a second
        // stomp finishes it.
        assertTrue(rex.isSmall() && rex.m_6084_());
        Stomps.tick(rex, 10);
        Stomps.stomp(player, rex);
        assertFalse(rex.m_6084_());

        CataquackEntity duck = TestWorld.spawn(ModEntities.CATAQUACK.get(), 8.5, 64, 8.5);
        Stomps.stomp(player, duck);
        assertTrue(duck.isStunned() && duck.m_6084_());

        PokeyEntity pokey = TestWorld.spawn(ModEntities.POKEY.get(), -8.5, 64, 8.5);
        pokey.setSegments(PokeyEntity.MAX_SEGMENTS);
        // Damage of 1 from the player is accepted and costs one segment, not the whole Pokey.
        assertTrue(pokey.m_6469_(player.m_269291_().m_269075_(player), 1));
        assertEquals(PokeyEntity.MAX_SEGMENTS - 1, pokey.segments(), "each hit knocks off a segment");
        // These three are removed so they do not join in the later checks.
        duck.m_146870_();
        pokey.m_146870_();
        rex.m_146870_();

        player.m_6034_(0.5, 64, 0.5);
        player.m_146922_(0); // facing +z
        BooEntity boo = TestWorld.spawn(ModEntities.BOO.get(), 0.5, 64.5, 6.5);
        boo.m_6710_(player);
        Stomps.tick(boo, 10);
        // Ten ticks while in front of the player leave it within 0.05 of z 6.5.
        assertEquals(6.5, boo.m_20189_(), 0.05, "a watched Boo freezes");
        // Yaw 180 turns the player to face -z, away from the Boo.
        player.m_146922_(180);
        Stomps.tick(boo, 10);
        assertTrue(boo.m_20189_() < 6.0, "and comes on when the player looks away");
        boo.m_146870_();

        // The mole starts 12 blocks from the player. The move to x 8.5 brings the player within 4.
        MontyMoleEntity mole = TestWorld.spawn(ModEntities.MONTY_MOLE.get(), 12.5, 64, 0.5);
        mole.m_6518_(TestWorld.level(), TestWorld.level().m_6436_(mole.m_20183_()), MobSpawnType.NATURAL, null, null);
        mole.m_8119_();
        assertTrue(mole.isHidden(), "hidden while no player is near");
        player.m_6034_(8.5, 64, 0.5);
        mole.m_8119_();
        assertFalse(mole.isHidden(), "pops out when a player comes near");
        mole.m_146870_();

        EnragedBullyEntity enraged = TestWorld.spawn(ModEntities.ENRAGED_BULLY.get(), -6.5, 64, 0.5);
        enraged.m_6710_(player);
        // Any positive count of the magic entity within the 200 ticks passes.
        assertTrue(Stomps.seen(ModEntities.LARRY_MAGIC.get(), 200) > 0, "the Enraged Bully casts magic");
        enraged.m_146870_();

        MawMawEntity maw = TestWorld.spawn(ModEntities.MAW_MAW.get(), 0.5, 64, -6.5);
        GoombaEntity goomba = TestWorld.spawn(ModEntities.GOOMBA.get(), 0.5, 64, -5.5);
        // For up to 40 ticks the Goomba is held one block in front of the Maw Maw on +z, with the
        // player elsewhere.
        for (int i = 0; i < 40 && goomba.m_6084_(); i++) {
            goomba.m_6034_(0.5, 64, maw.m_20189_() + 1.0);
            maw.m_8119_();
        }
        assertFalse(goomba.m_6084_(), "a Maw Maw hunts Goombas before players");
        // Meat is offered up to 40 times and the loop stops as soon as a friend is set, so a
        // single offer need not be enough.
        for (int i = 0; i < 40 && maw.friend() == null; i++) Stomps.interact(player, maw, new ItemStack(Items.f_42579_));
        assertEquals(player.m_20148_(), maw.friend(), "meat makes it a friend");
    }
}
