/*
 * Runs one player past each rooted plant in turn. Each plant is aimed by setting its target, its
 * attack runs on world ticks or its own ticks, and it is removed before the next plant so only one
 * attacker is live at a time. Damage is read as exact health values. The Rubbery Bulb is checked
 * for its spring bounce, for ignoring indirect damage and for punching back on PUNCH_AT.
 */
package com.alderen.enemies;

import static org.junit.jupiter.api.Assertions.*;

import com.alderen.ModEntities;
import com.alderen.TestWorld;
import com.alderen.entity.*;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** Piranha bite, Fire Piranha's fireball, Melon Piranha's seed burst, Rubbery Bulb's spring and punch. */
class PiranhaPlantTest {

    @Test
    void rootedPlantsBiteSpitAndPunchBack() {
        ServerPlayer player = TestWorld.start();
        PiranhaPlantEntity plant = TestWorld.spawn(ModEntities.PIRANHA_PLANT.get(), 2.5, 64, 0.5);
        plant.m_6710_(player);
        TestWorld.tick(10);
        // Two blocks from the player, the plant must have landed exactly one bite within ten world
        // ticks.
        assertEquals(15.0F, player.m_21223_(), "bitten within reach");
        plant.m_146870_();

        TestWorld.tick(20);
        // Health is reset to 20 so the fireball's 4 damage reads as exactly 16.
        player.m_21153_(20.0F);
        FirePiranhaPlantEntity fire = TestWorld.spawn(ModEntities.FIRE_PIRANHA_PLANT.get(), 8.5, 64, 0.5);
        fire.m_6710_(player);
        // 48 world ticks give the plant time to spit, and exactly one fireball must exist at that
        // moment.
        TestWorld.tick(48);
        assertEquals(1, Stomps.alive(ModEntities.PIRANHA_FIREBALL.get()).size());
        // Polls one tick at a time for up to 40 ticks and stops at the first change in health, so
        // the check sees the fireball's hit alone.
        for (int i = 0; i < 40 && player.m_21223_() == 20.0F; i++) TestWorld.tick(1);
        assertEquals(16.0F, player.m_21223_(), "the fireball does 4 damage");
        assertTrue(player.m_6060_(), "and sets the target on fire");
        fire.m_146870_();

        MelonPiranhaPlantEntity melon = TestWorld.spawn(ModEntities.MELON_PIRANHA_PLANT.get(), -8.5, 64, 0.5);
        melon.m_6710_(player);
        int seeds = 0;
        // The melon is ticked directly 70 times. After each tick only the entities appended since
        // that tick began are scanned for seeds, so each seed is counted once. The sum must equal
        // BURST, one volley in that span.
        for (int i = 0; i < 70; i++) {
            int before = TestWorld.level().entities().size();
            melon.m_8119_();
            seeds += (int) TestWorld.level().entities().subList(before, TestWorld.level().entities().size()).stream()
                    .filter(e -> e.m_6095_() == ModEntities.MELON_SEED.get()).count();
        }
        assertEquals(MelonPiranhaPlantEntity.BURST, seeds, "one volley of melon seeds");
        melon.m_146870_();

        RubberyBulbEntity bulb = TestWorld.spawn(ModEntities.RUBBERY_BULB.get(), 0.5, 64, 3.5);
        Stomps.stomp(player, bulb);
        assertEquals(MarioEnemy.SPRING_BOUNCE, player.m_20184_().f_82480_, 1e-6);
        assertTrue(bulb.m_6084_());
        // A source built from the two other plants counts as indirect and is refused, leaving the
        // bulb unharmed.
        assertFalse(bulb.m_6469_(bulb.m_269291_().m_269299_(fire, plant), 5), "indirect damage is ignored");
        TestWorld.tick(20);
        player.m_6034_(0.5, 64, 1.5);
        float hp = player.m_21223_();
        // The player stands one block from the bulb when hitting it, within reach of the punch
        // that follows.
        assertTrue(bulb.m_6469_(player.m_269291_().m_269075_(player), 2));
        // The punch comes PUNCH_AT bulb ticks after the hit and costs exactly PUNCH_DAMAGE.
        Stomps.tick(bulb, RubberyBulbEntity.PUNCH_AT);
        assertEquals(hp - RubberyBulbEntity.PUNCH_DAMAGE, player.m_21223_(), "the bulb punches its attacker");
    }
}
