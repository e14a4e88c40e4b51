/*
 * Checks the client end of boss music. BossMusicClient's private static counters bossTicks and
 * clearTicks are read by reflection while packets are fed in directly and the client is ticked.
 * The test also covers the rule that a boss tagged with alderenSpawner sends no cues, and Bowser's
 * own theme, which starts for a client-side Bowser copy and stops for the BOSS_MUSIC option or
 * distance. Spawning, fighting and packet marks come from BossesTest's helpers, and logout resets
 * the cue state between the stages.
 */
package com.alderen.bosses;

import static org.junit.jupiter.api.Assertions.*;

import com.alderen.ModEntities;
import com.alderen.ModSounds;
import com.alderen.PSClientConfig;
import com.alderen.TestWorld;
import com.alderen.client.BossMusicClient;
import com.alderen.entity.BowserEntity;
import com.alderen.entity.KingBobOmbEntity;
import java.lang.reflect.Field;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;

/** The boss-music packet from a fighting boss to the client, and what the client does with the cues. */
class BossMusicTest {

    /**
     * Reads a private static int field of BossMusicClient by name; a wrong name fails the test
     * with an exception rather than returning 0.
     */
    static int held(String name) throws Exception {
        Field f = BossMusicClient.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(null);
    }

    static void logout() {
        // Posts Forge's logging-out event for the current client player, which this test uses to
        // reset the client's cue counters.
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(Minecraft.m_91087_().f_91074_));
    }

    @Test
    void bossMusicOnTheClient() throws Exception {
        ServerPlayer p = TestWorld.start();
        // Logging out first makes the counters start from zero whatever earlier tests left behind.
        logout();
        // A cleared cue (true) starts a hold, and the fight cue (false) that follows within it is
        // ignored, so bossTicks stays 0.
        BossMusicClient.onPacket(true);
        BossMusicClient.onPacket(false);
        assertEquals(0, held("bossTicks"), "no boss cue during the clear hold");
        TestWorld.tick(180);
        assertEquals(0, held("clearTicks"));
        // Once 180 ticks have run clearTicks down to 0, the next fight cue sets bossTicks to 40.
        BossMusicClient.onPacket(false);
        assertEquals(40, held("bossTicks"));
        logout();
        assertEquals(0, held("bossTicks"), "logout drops the cue");

        KingBobOmbEntity spawned = BossesTest.boss(ModEntities.KING_BOB_OMB.get(), 8.5, 0.5);
        // With the alderenSpawner tag set, the boss still targets the player for 120 ticks, yet no
        // BossMusicPacket reaches them after the mark.
        spawned.getPersistentData().m_128356_("alderenSpawner", 0L);
        int mark = BossesTest.mark();
        BossesTest.fight(p, 120, () -> false);
        assertTrue(spawned.m_5448_() == p && BossesTest.music(p, mark).isEmpty(), "spawner bosses leave music to the spawner");

        // Path 2: Bowser's own theme while an active Bowser is near the player (the client copy gets his synced data).
        BowserEntity bowser = BossesTest.boss(ModEntities.BOWSER.get(), 6.5, 0.5);
        // Runs the server fight until Bowser reports active, so the ACTIVE value copied below is
        // the active one.
        BossesTest.fight(p, 200, bowser::isActive);
        Minecraft mc = Minecraft.m_91087_();
        BowserEntity seen = ModEntities.BOWSER.get().m_20615_(mc.f_91073_);
        seen.m_6034_(6.5, 64, 0.5);
        // The private static ACTIVE accessor is read by reflection, and its server value is
        // written into the client copy's synced data before that copy is added to the client
        // level.
        Field active = BowserEntity.class.getDeclaredField("ACTIVE");
        active.setAccessible(true);
        @SuppressWarnings("unchecked") EntityDataAccessor<Boolean> key = (EntityDataAccessor<Boolean>) active.get(null);
        seen.f_19804_.m_135381_(key, bowser.f_19804_.m_135370_(key));
        mc.f_91073_.m_7967_(seen);
        // One client tick is enough for the theme to show up among the active sounds; orElseThrow
        // fails the test if it does not.
        TestWorld.tick(1);
        java.util.function.Predicate<SoundInstance> bowserTheme =
                s -> s instanceof net.minecraft.client.resources.sounds.AbstractSoundInstance a && a.getSoundEvent() == ModSounds.BOWSER_MUSIC.get();
        SoundInstance theme = mc.m_91106_().activeSounds().stream().filter(bowserTheme).findFirst().orElseThrow();
        // The option is turned off for a single tick and restored in finally, so later tests keep
        // boss music on even if the assertion fails.
        PSClientConfig.BOSS_MUSIC.set(false);
        try {
            TestWorld.tick(1);
            assertFalse(mc.m_91106_().isActive(theme), "the bossMusic option stops the theme");
        } finally {
            PSClientConfig.BOSS_MUSIC.set(true);
        }
        seen.m_6034_(40.5, 64, 40.5); // in the scanned box, past the distance the theme stops at
        TestWorld.tick(1);
        assertTrue(mc.m_91106_().activeSounds().stream().noneMatch(bowserTheme), "no theme starts for a Bowser out of range");
    }
}
