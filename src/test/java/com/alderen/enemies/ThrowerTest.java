/*
 * Checks that each thrower enemy, once aimed at the player, adds its projectile, counted through
 * Stomps within a set span. Each mob is spawned, checked and then removed with m_146870_ before
 * the next one appears, so projectile counts from one stage do not carry into the next. Birdo's
 * egg is hit back by the player, and her health must fall by BirdoEggEntity.RETURN_DAMAGE and then
 * by the full amount of a second hit. A Skedaddler given 100 damage must bring Stomps.coins() to
 * 3.
 */
package com.alderen.enemies;

import static org.junit.jupiter.api.Assertions.*;

import com.alderen.ModEntities;
import com.alderen.TestWorld;
import com.alderen.entity.*;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.Test;

/** Each thrower adds its projectile at its target; Birdo's egg hit back hurts her; Skedaddler drops coins. */
class ThrowerTest {

    /**
     * Spawns the mob at 6.5, 64, 0.5, then calls m_6853_(true) and m_6710_ with the player; the
     * projectile checks below depend on both calls being made before any ticks run.
     */
    private static <T extends Mob> T aimed(ServerPlayer player, net.minecraft.world.entity.EntityType<T> type) {
        T mob = TestWorld.spawn(type, 6.5, 64, 0.5);
        mob.m_6853_(true);
        mob.m_6710_(player);
        return mob;
    }

    @Test
    void throwersAddTheirProjectiles() {
        ServerPlayer player = TestWorld.start();
        HammerBroEntity bro = aimed(player, ModEntities.HAMMER_BRO.get());
        // The count must be exactly 2, so a third hammer inside the 45-tick span fails just as a
        // single hammer would.
        assertEquals(2, Stomps.seen(ModEntities.HAMMER.get(), 45), "hammers come in pairs");
        bro.m_146870_();
        FireBroEntity fireBro = aimed(player, ModEntities.FIRE_BRO.get());
        assertTrue(Stomps.seen(ModEntities.FIRE_BRO_FIREBALL.get(), 45) >= 1);
        fireBro.m_146870_();
        CharginChuckEntity chuck = aimed(player, ModEntities.CHARGIN_CHUCK.get());
        boolean pitched = false;
        for (int i = 0; i < 600 && !pitched; i++) { // he pitches only from 8+ blocks away, at random
            // The player is moved back 20 blocks west of Chuck on every pass, well beyond the
            // 8-block minimum noted above. Up to 600 one-tick checks give the random pitch many
            // chances to happen.
            player.m_6034_(chuck.m_20185_() - 20, 64, chuck.m_20189_());
            pitched = Stomps.seen(ModEntities.BASEBALL.get(), 1) > 0;
        }
        assertTrue(pitched, "Chuck pitches baseballs");
        // Puts the player back at 0.5, 64, 0.5 so the later mobs, spawned at x 6.5, start close to
        // their target again.
        player.m_6034_(0.5, 64, 0.5);
        chuck.m_146870_();
        CobratEntity cobrat = aimed(player, ModEntities.COBRAT.get());
        assertTrue(Stomps.seen(ModEntities.COBRAT_SHOT.get(), 200) >= 1, "Cobrat spits shots");
        cobrat.m_146870_();
        VegyEntity vegy = aimed(player, ModEntities.VEGY.get());
        assertTrue(Stomps.seen(ModEntities.VOLCANO_SPORE.get(), 200) >= 1, "Vegy drops spores");
        vegy.m_146870_();

        BirdoEntity birdo = aimed(player, ModEntities.BIRDO.get());
        BirdoEggEntity egg = null;
        // Steps one tick at a time for at most SPIT_EVERY + 5 ticks and keeps the first live egg
        // found. The extra 5 ticks give some slack past the spit interval.
        for (int i = 0; i < BirdoEntity.SPIT_EVERY + 5 && egg == null; i++) {
            TestWorld.tick(1);
            egg = Stomps.alive(ModEntities.BIRDO_EGG.get()).stream().findFirst().orElse(null);
        }
        assertNotNull(egg, "Birdo spits an egg");
        // Both health checks below are measured from this one reading, taken before the egg is
        // hit.
        float hp = birdo.m_21223_();
        assertTrue(egg.m_6469_(player.m_269291_().m_269075_(player), 1));
        // Ticks up to 40 times, stopping once the egg reports m_213877_, so the egg has time to
        // fly back before Birdo's health is read.
        for (int i = 0; i < 40 && !egg.m_213877_(); i++) TestWorld.tick(1);
        assertEquals(hp - BirdoEggEntity.RETURN_DAMAGE, birdo.m_21223_(), "the returned egg does 12");
        // The 20-tick wait lets the hurt cooldown from the egg's hit run out, so the next 4 damage
        // is counted in full.
        TestWorld.tick(20);
        birdo.m_6469_(player.m_269291_().m_269390_(player, player), 4);
        // Health must now be the recorded value minus RETURN_DAMAGE minus 4, which is 16 in all if
        // RETURN_DAMAGE is the 12 the earlier message names.
        assertEquals(hp - BirdoEggEntity.RETURN_DAMAGE - 4, birdo.m_21223_(), "other projectiles hurt her in full too");
        birdo.m_146870_();

        // Spawned directly rather than through aimed, at x -6.5. The 100 damage comes in one hit,
        // and the coin count is read straight after with no ticks in between.
        SkedaddlerEntity sked = TestWorld.spawn(ModEntities.SKEDADDLER.get(), -6.5, 64, 0.5);
        sked.m_6469_(player.m_269291_().m_269075_(player), 100);
        assertEquals(3, Stomps.coins());
    }
}
