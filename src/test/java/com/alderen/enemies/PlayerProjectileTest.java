/*
 * Fires the player's projectiles by hand through fire() and ticks each one directly to check what
 * it did. A fireball hits a Goomba and sets it alight, another bounces on the floor until it
 * expires, and a third is placed in water. Two bubbles are aimed at a wild and an owned Goomba.
 * Damage is read against a Goomba's full health of 6.
 */
package com.alderen.enemies;

import static org.junit.jupiter.api.Assertions.*;

import com.alderen.ModEntities;
import com.alderen.TestWorld;
import com.alderen.entity.*;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** The player's fireball (hit, bounce, water) and bubble (trap into coins, pets spared). */
class PlayerProjectileTest {

    /**
     * Places the projectile at y 64.3, sets its velocity and adds it to the level; callers tick it
     * themselves.
     */
    private static <T extends ThrowableItemProjectile> T fire(T ball, double x, double z, double vx, double vy, double vz) {
        ball.m_6034_(x, 64.3, z);
        ball.m_20334_(vx, vy, vz);
        TestWorld.level().m_7967_(ball);
        return ball;
    }

    @Test
    void fireballsIceballsAndBubbles() {
        ServerPlayer player = TestWorld.start();
        GoombaEntity goomba = TestWorld.spawn(ModEntities.GOOMBA.get(), 3.5, 64, 0.5);
        // Two blocks west of the Goomba at 0.45 a tick, it reaches it well within the 10 ticks
        // allowed; 6 health minus 5 leaves 1.
        PlayerFireballEntity ball = fire(new PlayerFireballEntity(TestWorld.level(), player), 1.5, 0.5, 0.45, 0, 0);
        for (int i = 0; i < 10 && !ball.m_213877_(); i++) ball.m_8119_();
        assertTrue(ball.m_213877_());
        assertEquals(1.0F, goomba.m_21223_(), "a fireball does 5");
        assertTrue(goomba.m_6060_(), "and sets the target alight");
        goomba.m_146870_();

        // Starts far from every mob, moving diagonally and downward, so it only meets the floor.
        PlayerFireballEntity bouncer = fire(new PlayerFireballEntity(TestWorld.level(), player), -15.5, -15.5, 0.32, -0.3, 0.32);
        int bounces = 0;
        for (int i = 0; i < 90 && !bouncer.m_213877_(); i++) {
            double vy = bouncer.m_20184_().f_82480_;
            bouncer.m_8119_();
            // A bounce is counted when the vertical speed was negative before the tick and
            // positive after it.
            if (vy < 0 && bouncer.m_20184_().f_82480_ > 0) bounces++;
        }
        assertEquals(6, bounces, "it bounces six times on the floor, then fizzles");
        assertTrue(bouncer.m_213877_());

        TestWorld.level().m_46597_(new BlockPos(8, 64, 8), Blocks.f_49990_.m_49966_());
        // Started with zero velocity on the block set just above, so the single tick that follows
        // runs with it in that block.
        PlayerFireballEntity wet = fire(new PlayerFireballEntity(TestWorld.level(), player), 8.5, 8.5, 0, 0, 0);
        wet.m_8119_();
        assertTrue(wet.m_213877_(), "fizzles in water");

        GoombaEntity trapped = TestWorld.spawn(ModEntities.GOOMBA.get(), -3.5, 64, 4.5);
        GoombaEntity pet = TestWorld.spawn(ModEntities.GOOMBA.get(), 3.5, 64, 4.5);
        // This tag marks the Goomba as owned, and a bubble must leave it unharmed.
        pet.m_20049_("gcatch_owner:someone");
        // Each bubble starts two blocks from its Goomba and moves toward it at 0.5 a tick, so ten
        // ticks are enough to reach it.
        BubbleShotEntity bubble = fire(new BubbleShotEntity(TestWorld.level(), player), -1.5, 4.5, -0.5, 0, 0);
        BubbleShotEntity petBubble = fire(new BubbleShotEntity(TestWorld.level(), player), 1.5, 4.5, 0.5, 0, 0);
        for (int i = 0; i < 10; i++) { bubble.m_8119_(); petBubble.m_8119_(); }
        assertFalse(trapped.m_6084_(), "a bubble traps a small enemy");
        assertEquals(BubbleShotEntity.COINS, Stomps.coins(), "into coins");
        assertTrue(pet.m_6084_() && pet.m_21223_() == 6.0F, "a pet is never bubbled");
        assertTrue(petBubble.m_213877_());
    }
}
