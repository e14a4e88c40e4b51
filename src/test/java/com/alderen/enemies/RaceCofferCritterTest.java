/*
 * Three tests. The first runs Koopa the Quick's race three times, moving the player along z each
 * world tick while the race state advances, and counts prizes in the inventory. The second covers
 * the Coin Coffer's bump spills, its death spill, its hop, and the natural spawn check shared with
 * the Gifthopper. The third covers the birds fleeing a player who is not sneaking, a watched
 * Woodbug burrowing, and the Rainbow Fairy's daytime rules. Spawn checks call each static
 * checkSpawn with a reseeded random so that every call sees the same roll.
 */
package com.alderen.enemies;

import static org.junit.jupiter.api.Assertions.*;

import com.alderen.ModDungeon;
import com.alderen.ModEntities;
import com.alderen.ModRegistry;
import com.alderen.TestWorld;
import com.alderen.entity.*;
import java.time.LocalDate;
import java.time.Month;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Koopa the Quick's race, the Coin Coffer and Gifthopper, and the ambient critters. */
class RaceCofferCritterTest {

    /**
     * Sums stack counts across the main inventory for stacks of the item, so split stacks add up.
     */
    private static int carried(ServerPlayer player, Item item) {
        return player.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(item)).mapToInt(ItemStack::m_41613_).sum();
    }

    /** Walks the player one block a tick toward the flag until the race is over. */
    private static void run(ServerPlayer player, KoopaTheQuickEntity koopa, double step) {
        // Capped at 400 ticks in case the race never ends; the player is moved only while the race
        // is RACING, never during the countdown.
        for (int i = 0; i < 400 && koopa.isRacing(); i++) {
            if (koopa.race() == KoopaTheQuickEntity.Race.RACING) {
                // Math.min clamps the player at the flag's z, so a large step never goes past it;
                // a step of 20 covers the 80 blocks in 4 ticks.
                player.m_6034_(player.m_20185_(), 64, Math.min(koopa.finish().f_82481_, player.m_20189_() + step));
            }
            TestWorld.tick(1);
        }
    }

    @Test
    void koopaTheQuickGreetsRacesAndPaysTheWinner() {
        ServerPlayer player = TestWorld.start();
        // This stone at z 82 lies 80 blocks north of Koopa at z 2.5.
        TestWorld.level().m_46597_(new BlockPos(0, 63, 82), Blocks.f_50069_.m_49966_());
        KoopaTheQuickEntity koopa = TestWorld.spawn(ModEntities.KOOPA_THE_QUICK.get(), 0.5, 64, 2.5);
        player.m_150109_().f_35977_ = 8; // talks with an empty hand from the last hotbar slot
        // A single world tick near the player is enough for his greeting to arrive.
        TestWorld.tick(1);
        assertTrue(player.receivedMessages().stream().anyMatch(m -> m.getString().contains("msg.alderen.koopa_hi")));

        koopa.m_146922_(0); // facing the far stone (+z): the flag goes 80 blocks ahead
        Stomps.interact(player, koopa, ItemStack.f_41583_);
        assertEquals(KoopaTheQuickEntity.Race.COUNTDOWN, koopa.race());
        assertEquals(1, Stomps.alive(ModEntities.KOOPA_RACE_FLAG.get()).size(), "he plants the flag");
        TestWorld.tick(KoopaTheQuickEntity.COUNTDOWN);
        assertEquals(KoopaTheQuickEntity.Race.RACING, koopa.race());
        run(player, koopa, 1.0);
        // The first win pays one Super Star and 10 coins.
        assertEquals(1, carried(player, ModDungeon.SUPER_STAR.get()), "a Super Star the first time");
        assertEquals(10, carried(player, ModRegistry.COIN.get()));
        assertTrue(Stomps.alive(ModEntities.KOOPA_RACE_FLAG.get()).isEmpty());

        // The player ended the last race at the flag, so both are reset to their start spots and
        // Koopa's facing before the next one.
        koopa.m_6034_(0.5, 64, 2.5);
        koopa.m_146922_(0);
        player.m_6034_(0.5, 64, 0.5);
        Stomps.interact(player, koopa, ItemStack.f_41583_);
        run(player, koopa, 1.0);
        // 15 is the first prize's 10 plus 5 for this win, with no second Star.
        assertEquals(15, carried(player, ModRegistry.COIN.get()), "5 coins for a later win");
        assertEquals(1, carried(player, ModDungeon.SUPER_STAR.get()));

        koopa.m_6034_(0.5, 64, 2.5);
        koopa.m_146922_(0);
        player.m_6034_(0.5, 64, 0.5);
        Stomps.interact(player, koopa, ItemStack.f_41583_);
        // Moving 20 blocks a tick marks the race as cheated, and the coin total stays at 15.
        run(player, koopa, 20.0); // teleporting along
        assertTrue(koopa.cheated());
        assertEquals(15, carried(player, ModRegistry.COIN.get()), "no prize for a cheat");
    }

    @Test
    void coinCofferSpillsCoinsWhenBumpedAndAllOfThemWhenBeaten() {
        ServerPlayer player = TestWorld.start();
        MoneyBagEntity bag = TestWorld.spawn(ModEntities.MONEY_BAG.get(), 2.5, 64, 0.5);
        bag.m_6123_(player);
        int spilled = Stomps.coins();
        assertTrue(spilled >= 4 && spilled <= 6, "a bump spills 4-6 coins");
        // The bag holds START_COINS minus whatever the bump spilled, so its count and the coins on
        // the ground always add up to START_COINS.
        assertEquals(MoneyBagEntity.START_COINS - spilled, bag.coins());
        assertTrue(bag.m_20184_().f_82479_ > 0.5 && bag.m_20184_().f_82480_ > 0, "and knocks it away");
        assertFalse(bag.m_6469_(player.m_269291_().m_269075_(player), 10), "plain hits do nothing");
        // Up to ten rounds of 40 bag ticks followed by another bump, stopping as soon as the bag
        // dies.
        for (int i = 0; i < 10 && bag.m_6084_(); i++) {
            Stomps.tick(bag, 40);
            bag.m_6123_(player);
        }
        assertFalse(bag.m_6084_());
        // Bump spills plus the death spill put all START_COINS on the ground.
        assertEquals(MoneyBagEntity.START_COINS, Stomps.coins(), "the rest spill out on death");

        MoneyBagEntity hopper = TestWorld.spawn(ModEntities.MONEY_BAG.get(), 8.5, 64, 0.5);
        // Marked as on the ground, a single tick of its own with a player nearby makes it hop
        // upward faster than 0.3.
        hopper.m_6853_(true);
        hopper.m_8119_();
        assertTrue(hopper.m_20184_().f_82480_ > 0.3, "it hops about near a player");

        RandomSource rand = RandomSource.m_216335_(0);
        long passing = 0; // a seed whose first roll passes the 1-in-10 natural chance
        // Tries seeds from 0 upward until the first m_188503_(10) roll is 0; reseeding with it
        // before each check replays that same roll for both types.
        for (long seed = 0; ; seed++) { rand.m_188584_(seed); if (rand.m_188503_(10) == 0) { passing = seed; break; } }
        BlockPos pos = new BlockPos(4, 64, 4);
        rand.m_188584_(passing);
        assertTrue(MoneyBagEntity.checkSpawn(ModEntities.MONEY_BAG.get(), TestWorld.level(), MobSpawnType.NATURAL, pos, rand));
        rand.m_188584_(passing);
        // The expected result follows the current month, so the test holds in December and in
        // every other month.
        assertEquals(LocalDate.now().getMonth() == Month.DECEMBER,
                MoneyBagEntity.checkSpawn(ModEntities.GIFTHOPPER.get(), TestWorld.level(), MobSpawnType.NATURAL, pos, rand),
                "the Gifthopper comes only in December");
    }

    @Test
    void critterFlocksFleeWoodbugsBurrowFairiesShunTheDay() {
        ServerPlayer player = TestWorld.start();
        LittleBirdEntity bird = TestWorld.spawn(ModEntities.LITTLE_BIRD.get(), 4.5, 64, 0.5);
        LittleBirdEntity mate = TestWorld.spawn(ModEntities.LITTLE_BIRD.get(), 7.5, 64, 0.5);
        // Sneaking for five ticks must leave the birds calm; the next tick without it scares both.
        player.m_20260_(true);
        TestWorld.tick(5);
        assertFalse(bird.isFlyingAway(), "a sneaking player does not scare them");
        player.m_20260_(false);
        TestWorld.tick(1);
        assertTrue(bird.isFlyingAway() && mate.isFlyingAway(), "the whole flock takes off");
        // FLY_TICKS plus a margin of 8 ticks, after which both birds are removed.
        TestWorld.tick(LittleBirdEntity.FLY_TICKS + 8);
        assertTrue(bird.m_213877_() && mate.m_213877_());

        WoodbugEntity bug = TestWorld.spawn(ModEntities.WOODBUG.get(), -3.5, 64, 0.5);
        for (int i = 0; i < WoodbugEntity.BURROW_AFTER + 10 && !bug.m_213877_(); i++) {
            // Each tick the player is put three blocks east of the bug and watching it, until it
            // is removed or BURROW_AFTER plus 10 ticks pass.
            player.m_6034_(bug.m_20185_() + 3, 64, bug.m_20189_());
            bug.m_8119_();
        }
        assertTrue(bug.m_213877_(), "a watched Woodbug burrows away");

        BlockPos pos = new BlockPos(2, 64, 2);
        // NATURAL spawning is refused in this daytime world, while a SPAWN_EGG spawn at the same
        // spot is allowed.
        assertFalse(RainbowFairyEntity.checkSpawn(ModEntities.RAINBOW_FAIRY.get(), TestWorld.level(), MobSpawnType.NATURAL, pos, RandomSource.m_216327_()), "not by day");
        assertTrue(RainbowFairyEntity.checkSpawn(ModEntities.RAINBOW_FAIRY.get(), TestWorld.level(), MobSpawnType.SPAWN_EGG, pos, RandomSource.m_216327_()));
        RainbowFairyEntity fairy = TestWorld.spawn(ModEntities.RAINBOW_FAIRY.get(), 2.5, 65, 2.5);
        // 2000 of its own ticks in daylight are enough for the fairy to fade away.
        Stomps.tick(fairy, 2000);
        assertTrue(fairy.m_213877_(), "a fairy fades away in daylight");
    }
}
