/*
 * Three tests cover the friendly characters, each starting a fresh world and clicking through
 * Stomps.interact with an empty hand or a chosen item. Speech is checked through translation keys
 * in the last chat message the player received. Toads talk on a cooldown and cheer when rescued.
 * Captain Toad's tutorial advances a per-player step read from PowerData and drops gear at each
 * stage. The Shepherdess rewards a gathered flock once. Between clicks the tests tick the NPC 20
 * times, the gap the Toad test shows is enough to clear its talk cooldown.
 */
package com.alderen.enemies;

import static org.junit.jupiter.api.Assertions.*;

import com.alderen.ModEntities;
import com.alderen.ModRegistry;
import com.alderen.TestWorld;
import com.alderen.core.MushroomKind;
import com.alderen.core.PowerData;
import com.alderen.entity.*;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Toads talk, Captain Toad's tutorial, the Shepherdess and her Sleepy Sheep. */
class NpcTest {

    /**
     * Returns the newest message's text, or an empty string when nothing arrived, so a caller's
     * contains check fails instead of throwing on an empty list.
     */
    private static String lastSaid(ServerPlayer player) {
        java.util.List<Component> said = player.receivedMessages();
        return said.isEmpty() ? "" : said.get(said.size() - 1).getString();
    }

    @Test
    void toadsTalkOnRightClickAndCheerWhenRescued() {
        ServerPlayer player = TestWorld.start();
        ToadEntity toad = TestWorld.spawn(ModEntities.TOAD.get(), 2.5, 64, 0.5);
        Stomps.interact(player, toad, ItemStack.f_41583_);
        assertTrue(lastSaid(player).contains("npc.alderen.toad."), "a Toad says one of its lines");
        // The count is compared rather than the last line, since a refused talk would leave the
        // earlier line last and look the same.
        int heard = player.receivedMessages().size();
        Stomps.interact(player, toad, ItemStack.f_41583_);
        assertEquals(heard, player.receivedMessages().size(), "not again within its talk cooldown");
        Stomps.tick(toad, 20);
        Stomps.interact(player, toad, ItemStack.f_41583_);
        assertEquals(heard + 1, player.receivedMessages().size());
        // Rescuing makes the Toad say its thanks line and also sets the flag read by m_21532_.
        toad.rescuedBy(player);
        assertTrue(lastSaid(player).contains("npc.alderen.toad.thanks") && toad.m_21532_());
    }

    @Test
    void captainToadWalksAPlayerThroughTheTutorial() {
        ServerPlayer player = TestWorld.start();
        CaptainToadEntity captain = TestWorld.spawn(ModEntities.CAPTAIN_TOAD.get(), 3.5, 64, 0.5);
        assertFalse(captain.m_6469_(player.m_269291_().m_269075_(player), 5), "he cannot be hurt");
        Stomps.interact(player, captain, ItemStack.f_41583_);
        // The first empty-handed click drops one pair each of gloves and boots and moves the
        // player's step to WANTS_COIN.
        assertEquals(1, Stomps.dropped(ModRegistry.MARIO_GLOVES.get()));
        assertEquals(1, Stomps.dropped(ModRegistry.MARIO_BOOTS.get()));
        assertEquals(CaptainToadEntity.WANTS_COIN, PowerData.captainToadStep(player));

        Stomps.tick(captain, 20);
        Stomps.interact(player, captain, ItemStack.f_41583_);
        assertEquals(CaptainToadEntity.WANTS_COIN, PowerData.captainToadStep(player), "no coin, no overalls");
        Stomps.tick(captain, 20);
        // Holding a coin advances the step: overalls and cap drop, and a Goomba carrying
        // GOOMBA_TAG appears in the level.
        Stomps.interact(player, captain, new ItemStack(ModRegistry.COIN.get()));
        assertEquals(1, Stomps.dropped(ModRegistry.MARIO_OVERALLS.get()));
        assertEquals(1, Stomps.dropped(ModRegistry.MARIO_CAP.get()));
        // The test holds no reference to the spawned Goomba, so it is found by GOOMBA_TAG;
        // orElseThrow fails the test if none appeared.
        GoombaEntity goomba = (GoombaEntity) TestWorld.level().entities().stream()
                .filter(e -> e.m_19880_().contains(CaptainToadEntity.GOOMBA_TAG)).findFirst().orElseThrow();

        Stomps.tick(captain, 20);
        Stomps.interact(player, captain, ItemStack.f_41583_);
        assertEquals(CaptainToadEntity.WANTS_GOOMBA, PowerData.captainToadStep(player), "the Goomba still stands");
        Stomps.stomp(player, goomba);
        // The step turns to DONE on the captain's own ticks after the Goomba dies, with no further
        // click needed.
        Stomps.tick(captain, 10);
        assertEquals(CaptainToadEntity.DONE, PowerData.captainToadStep(player), "he notices the Goomba is gone");
        // The reward for finishing is one Super mushroom, looked up through ITEMS_BY_KIND.
        assertEquals(1, Stomps.dropped(ModRegistry.ITEMS_BY_KIND.get(MushroomKind.SUPER).get()));

        Stomps.tick(captain, 20);
        Stomps.interact(player, captain, ItemStack.f_41583_);
        // Once the step is DONE, a click gives one of the tip lines.
        assertTrue(lastSaid(player).contains("npc.alderen.captain_toad.tip."));
    }

    @Test
    void shepherdessRewardsAGatheredFlockOnce() {
        ServerPlayer player = TestWorld.start();
        SleepySheepEntity sheep = TestWorld.spawn(ModEntities.SLEEPY_SHEEP.get(), -6.5, 64, -6.5);
        // Clicking with Items.f_42574_ shears the sheep.
        Stomps.interact(player, sheep, new ItemStack(Items.f_42574_));
        assertTrue(sheep.isSheared());
        assertTrue(Stomps.dropped(Blocks.f_50041_.m_5456_()) >= 1, "shearing drops wool");
        Stomps.tick(sheep, SleepySheepEntity.REGROW_TICKS);
        assertFalse(sheep.isSheared(), "the wool grows back");
        Stomps.stomp(player, sheep);
        // A sheep stomp leaves exactly 1.0 upward speed, higher than the 0.6 Phanto and 0.5 Spiny
        // bounces in the other tests.
        assertEquals(1.0, player.m_20184_().f_82480_, 1e-6, "a sheep is a bouncy landing");

        ShepherdessToadetteEntity toadette = TestWorld.spawn(ModEntities.SHEPHERDESS_TOADETTE.get(), 8.5, 64, 8.5);
        Stomps.interact(player, toadette, ItemStack.f_41583_);
        assertTrue(lastSaid(player).contains("npc.alderen.shepherdess_toadette.hi"));
        // FLOCK sheep appear one block east of her and the player stands one block west, so all of
        // them gather within a couple of blocks of her.
        for (int i = 0; i < ShepherdessToadetteEntity.FLOCK; i++) TestWorld.spawn(ModEntities.SLEEPY_SHEEP.get(), 9.5, 64, 8.5);
        player.m_6034_(7.5, 64, 8.5);
        Stomps.tick(toadette, 40);
        assertTrue(toadette.satisfied());
        assertEquals(1, Stomps.dropped(ModRegistry.SUPER_LEAF.get()));
        // coins() counts every coin in the level, and no earlier step in this test drops one, so
        // all 16 come from her reward.
        assertEquals(16, Stomps.coins());
        // Another 40 ticks with the flock still gathered leave the count at 16.
        Stomps.tick(toadette, 40);
        assertEquals(16, Stomps.coins(), "only once");
    }
}
