/*
 * Drives each member of the Koopa line through its stomp and contact rules in one shared world.
 * The Stomps helpers stand in for the host's landing, touch and ground-pound calls, and entities
 * are stepped by hand through their own ticks. The Koopa leaves a shell that is kicked, hurts a
 * Goomba in its path, hurts a player who walks into it, is halted by a stomp and then slides to a
 * stop. The Shell Slug, Buzzy Beetle, Dry Bones and Mecha Koopa follow at separate spots with the
 * same player. The sections run in order, so the player's position is reset before each.
 */
package com.alderen.enemies;

import static org.junit.jupiter.api.Assertions.*;

import com.alderen.ModEntities;
import com.alderen.TestWorld;
import com.alderen.entity.*;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** Koopa to shell, the shell's kick/stop/hit, Shell Slug, Buzzy Beetle, Dry Bones, Mecha Koopa. */
class KoopaFamilyTest {

    @Test
    void koopaShellsSlugBeetleBonesAndMecha() {
        ServerPlayer player = TestWorld.start();
        KoopaTroopaEntity koopa = TestWorld.spawn(ModEntities.KOOPA_TROOPA.get(), 0.5, 64, 3.5);
        Stomps.stomp(player, koopa);
        assertTrue(koopa.m_213877_());
        // Index 0 takes the first live shell, which expects the stomped Koopa to have left exactly
        // one.
        KoopaShellEntity shell = Stomps.alive(ModEntities.KOOPA_SHELL.get()).get(0);
        assertFalse(shell.isMoving());
        shell.m_6853_(true); // resting on the floor (the stand-in keeps no collision physics)

        // Five blocks north of the shell (z 8.5 against 3.5), on the +z line the kick sends it
        // along, so ten shell ticks carry it past z 7 and into the Goomba.
        GoombaEntity victim = TestWorld.spawn(ModEntities.GOOMBA.get(), 0.5, 64, 8.5);
        // One block south of the shell, so the touch on the next line comes from the -z side.
        player.m_6034_(0.5, 64, 2.5);
        shell.m_6123_(player); // a bump from the south side kicks it north (+z)
        assertTrue(shell.isMoving());
        Stomps.tick(shell, 10);
        assertTrue(shell.m_20189_() > 7.0);
        assertTrue(victim.m_21223_() < 6.0F, "the sliding shell hurts what it hits");
        // The player is placed just 0.3 above the shell with no fall distance and an unchanged
        // previous y, unlike stomp(), so the touch reads as a side contact and not a landing.
        player.m_6034_(shell.m_20185_(), shell.m_20186_() + 0.3, shell.m_20189_());
        player.f_19789_ = 0;
        player.f_19855_ = player.m_20186_();
        float hp = player.m_21223_();
        shell.m_6123_(player); // walking into a moving shell
        assertEquals(hp - 6.0F, player.m_21223_());
        Stomps.stomp(player, shell);
        assertFalse(shell.isMoving(), "a stomp stops a moving shell");
        // The player is moved away before the push, so only the pushed speed moves the shell.
        player.m_6034_(0.5, 64, -6.5);
        // An x speed of 0.5 kept for 20 ticks would cover 10 blocks, so ending just 0.75 further
        // shows the standing shell loses most of its speed within a few ticks.
        shell.m_20334_(0.5, 0, 0);
        double x = shell.m_20185_();
        Stomps.tick(shell, 20);
        assertEquals(x + 0.75, shell.m_20185_(), 0.01, "a pushed standing shell slides to a stop");

        ShellSlugEntity slug = TestWorld.spawn(ModEntities.SHELL_SLUG.get(), -6.5, 64, -6.5);
        Stomps.stomp(player, slug); // kicked along the player's yaw 0: +z
        assertTrue(slug.isRolling());
        // Two blocks north of the slug, in its rolling path; after 12 slug ticks both must be dead
        // with one coin lying in the level.
        GoombaEntity target = TestWorld.spawn(ModEntities.GOOMBA.get(), -6.5, 64, -4.5);
        Stomps.tick(slug, 12);
        assertFalse(slug.m_6084_());
        assertFalse(target.m_6084_());
        assertEquals(1, Stomps.coins(), "the slug drops a coin");

        BuzzyBeetleEntity buzzy = TestWorld.spawn(ModEntities.BUZZY_BEETLE.get(), 6.5, 64, -6.5);
        float full = buzzy.m_21223_();
        Stomps.stomp(player, buzzy);
        // The stomp costs the Beetle exactly 8 health, measured against the value read just before
        // it.
        assertEquals(full - 8.0F, buzzy.m_21223_());

        DryBonesEntity bones = TestWorld.spawn(ModEntities.DRY_BONES.get(), 8.5, 64, 8.5);
        // A 100-point player blow does not kill a Dry Bones: it collapses, stays alive and uses
        // one of its REVIVES.
        bones.m_6469_(player.m_269291_().m_269075_(player), 100);
        assertTrue(bones.isCollapsed() && bones.m_6084_());
        assertEquals(DryBonesEntity.REVIVES - 1, bones.revivesLeft());
        // COLLAPSE_TICKS of its own ticks are exactly enough for it to stand up again.
        Stomps.tick(bones, DryBonesEntity.COLLAPSE_TICKS);
        assertFalse(bones.isCollapsed());
        Stomps.stomp(player, bones);
        assertTrue(bones.isCollapsed());
        bones.m_6469_(player.m_269291_().m_269075_(player), 100);
        assertTrue(bones.m_6084_(), "a plain blow does not finish a heap");
        // One block north of the heap; groundPound() sends the start and land moves with world
        // ticks between them.
        player.m_6034_(8.5, 64, 9.5);
        Stomps.groundPound(player);
        assertFalse(bones.m_6084_(), "a ground pound shatters the heap");
        DryBonesEntity magicked = TestWorld.spawn(ModEntities.DRY_BONES.get(), 10.5, 64, 8.5);
        // The same 100 damage from the m_269425_ source kills outright where the player blow only
        // collapsed it.
        magicked.m_6469_(player.m_269291_().m_269425_(), 100);
        assertFalse(magicked.m_6084_(), "magic breaks the bones");

        MechaKoopaEntity mecha = TestWorld.spawn(ModEntities.MECHA_KOOPA.get(), -8.5, 64, 8.5);
        Stomps.stomp(player, mecha);
        assertTrue(mecha.isBroken() && mecha.m_6084_());
        // A broken Mecha Koopa is still alive; ten of its ticks pass before the second stomp
        // finishes it.
        Stomps.tick(mecha, 10);
        Stomps.stomp(player, mecha);
        assertFalse(mecha.m_6084_());
    }
}
