/*
 * One test walks the Goomba family past a single player: Bone Goomba cracks, Big and Mega Goombas
 * split, Paragoomba loses its wings, Goombas stack, and Goombaron takes reduced hits and calls
 * Goombas. Counts come from Stomps.alive and level searches, and the Goombaron is spawned far away
 * so Goombas left by earlier checks are not counted.
 */
package com.alderen.enemies;

import static org.junit.jupiter.api.Assertions.*;

import com.alderen.ModEntities;
import com.alderen.TestWorld;
import com.alderen.entity.*;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** Goomba, Bone, Big/Mega, Paragoomba and Goombaron answer stomps and hits as their kind does. */
class GoombaFamilyTest {

    @Test
    void goombaFamilyStompsSplitsStacksAndSpits() {
        ServerPlayer player = TestWorld.start();

        BoneGoombaEntity bone = TestWorld.spawn(ModEntities.BONE_GOOMBA.get(), 3.5, 64, 3.5);
        Stomps.stomp(player, bone);
        // The first stomp only cracks it, and the repeat stomp right after does nothing.
        assertTrue(bone.isCracked() && bone.m_6084_());
        Stomps.stomp(player, bone); // within the 10-tick stomp cooldown
        assertTrue(bone.m_6084_());
        Stomps.tick(bone, 10);
        Stomps.stomp(player, bone);
        assertFalse(bone.m_6084_());

        BigGoombaEntity big = TestWorld.spawn(ModEntities.BIG_GOOMBA.get(), -3.5, 64, 3.5);
        Stomps.stomp(player, big);
        // After one stomp the Big Goomba is at 4 health.
        assertEquals(4.0F, big.m_21223_());
        int goombas = Stomps.alive(ModEntities.GOOMBA.get()).size();
        // A 50-damage hit kills it and leaves 2 more Goombas than before.
        big.m_6469_(player.m_269291_().m_269075_(player), 50);
        assertEquals(goombas + 2, Stomps.alive(ModEntities.GOOMBA.get()).size());
        BigGoombaEntity mega = TestWorld.spawn(ModEntities.MEGA_GOOMBA.get(), -3.5, 64, -3.5);
        // A Mega Goomba likewise splits, into 2 Big Goombas.
        mega.m_6469_(player.m_269291_().m_269075_(player), 50);
        assertEquals(2, Stomps.alive(ModEntities.BIG_GOOMBA.get()).size());

        ParagoombaEntity para = TestWorld.spawn(ModEntities.PARAGOOMBA.get(), 6.5, 64, -6.5);
        Stomps.stomp(player, para);
        assertTrue(para.m_213877_());
        // Stomping removes the Paragoomba and leaves a Goomba at its exact x and z.
        assertTrue(Stomps.alive(ModEntities.GOOMBA.get()).stream().anyMatch(g -> g.m_20185_() == 6.5 && g.m_20189_() == -6.5));

        GoombaEntity bottom = TestWorld.spawn(ModEntities.GOOMBA.get(), 10.5, 64, 10.5);
        // The upper Goomba starts 0.9 above the other and falls 0.3 in one tick, which brings it
        // down onto the lower one.
        GoombaEntity top = TestWorld.spawn(ModEntities.GOOMBA.get(), 10.5, 64.9, 10.5);
        top.m_20334_(0, -0.3, 0);
        top.m_8119_();
        assertSame(bottom, top.m_20202_(), "a falling goomba stacks onto the one below");

        GoombaronEntity baron = TestWorld.spawn(ModEntities.GOOMBARON.get(), 60.5, 64, 60.5); // clear of the other Goombas
        Stomps.stomp(player, baron);
        // A stomp takes exactly STOMP_DAMAGE off its 40 health.
        assertEquals(40 - GoombaronEntity.STOMP_DAMAGE, baron.m_21223_(), 1e-4);
        Stomps.tick(baron, 25);
        // The player is moved one block east at the Goombaron's height before the hit.
        player.m_6034_(61.5, 64, 60.5);
        baron.m_6469_(player.m_269291_().m_269075_(player), 10); // from below: 40%
        // A 10-damage hit lands at 40%, so 4 more come off.
        assertEquals(40 - GoombaronEntity.STOMP_DAMAGE - 4, baron.m_21223_(), 1e-4);
        baron.m_6710_(player);
        int before = TestWorld.level().m_45976_(GoombaEntity.class, baron.m_20191_().m_82400_(16)).size();
        // Sixty ticks with the player as target add exactly one Goomba within 16 blocks.
        Stomps.tick(baron, 60);
        assertEquals(before + 1, TestWorld.level().m_45976_(GoombaEntity.class, baron.m_20191_().m_82400_(16)).size());
    }
}
