/*
 * One test runs the fire enemies past a player: the Podoboo leaping from lava and dying in water,
 * the Lil Cinder's touch and hop, and the Fire Snake's touch and hop. Between hazards the world
 * ticks and the player's health is read again, so each damage check measures only its own hazard.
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

/** Podoboo leaps from lava, burns its stomper, dies in water; Lil Cinder hops and burns; Fire Snake burns. */
class FireHazardTest {

    @Test
    void lavaHazardsLeapAndBurn() {
        ServerPlayer player = TestWorld.start();
        // Lava at 8,64,8 is the Podoboo's home. Water at -8,64,8 is where it is later moved to
        // die.
        TestWorld.level().m_46597_(new BlockPos(8, 64, 8), Blocks.f_49991_.m_49966_());
        TestWorld.level().m_46597_(new BlockPos(-8, 64, 8), Blocks.f_49990_.m_49966_());
        PodobooEntity podoboo = TestWorld.spawn(ModEntities.PODOBOO.get(), 8.5, 64, 8.5);
        double top = 0;
        // Over 60 ticks the highest upward speed is kept, and it must reach 0.7.
        for (int i = 0; i < 60; i++) {
            podoboo.m_8119_();
            top = Math.max(top, podoboo.m_20184_().f_82480_);
        }
        assertTrue(top >= 0.7, "leaps out of the lava");
        Stomps.stomp(player, podoboo);
        assertEquals(16.0F, player.m_21223_());
        assertTrue(player.m_6060_(), "stomping a Podoboo burns");
        // The move puts it into the water block, and one tick kills it.
        podoboo.m_6034_(-7.5, 64, 8.5);
        podoboo.m_8119_();
        assertFalse(podoboo.m_6084_(), "water kills it");

        TestWorld.tick(20);
        player.m_20095_();
        player.m_6034_(0.5, 64, 0.5);
        float hp = player.m_21223_();
        // Spawned on the player's own spot, one tick takes 4 health and sets them alight.
        LilCinderEntity cinder = TestWorld.spawn(ModEntities.LIL_CINDER.get(), 0.5, 64, 0.5);
        cinder.m_8119_();
        assertEquals(hp - 4.0F, player.m_21223_());
        assertTrue(player.m_6060_());
        double peak = 64;
        // Over 100 ticks it must rise more than 3 above y 64 and end back at exactly 64.
        for (int i = 0; i < 100; i++) {
            cinder.m_8119_();
            peak = Math.max(peak, cinder.m_20186_());
        }
        assertTrue(peak > 67, "it hops up from its home height");
        assertEquals(64.0, cinder.m_20186_(), 1e-6, "and lands back on it");
        cinder.m_146870_();

        TestWorld.tick(20);
        player.m_20095_();
        hp = player.m_21223_();
        // Half a block off the player is close enough for the touch to cost 3 health.
        FireSnakeEntity snake = TestWorld.spawn(ModEntities.FIRE_SNAKE.get(), 0.5, 64, 1.0);
        snake.m_8119_();
        assertEquals(hp - 3.0F, player.m_21223_(), "the Fire Snake burns what it touches");
        assertTrue(player.m_6060_());
        // Moved 6 blocks to +x and aimed at the player, so a hop toward them has negative x speed.
        snake.m_6034_(6.5, 64, 0.5);
        snake.m_6853_(true);
        snake.m_6710_(player);
        double vx = 0;
        // Ticks run until the first sideways speed appears, up to 45.
        for (int i = 0; i < 45 && vx == 0; i++) {
            snake.m_8119_();
            vx = snake.m_20184_().f_82479_;
        }
        assertTrue(vx < 0 && snake.m_20184_().f_82480_ > 0, "it hops toward its target");
    }
}
