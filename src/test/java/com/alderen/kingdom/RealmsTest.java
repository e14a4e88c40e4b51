/*
 * Exercises realm behaviour on a started TestWorld: the greetings and messages players get on
 * entering realm levels, weather clearing in mod dimensions, where the corrupted realm's ambient
 * sound may play, the sky effects each realm's data files select, and the MX event from night
 * spawns through escape or death. Helpers count the chat lines and ambient sound packets recorded
 * for a player, post player tick events straight to the Forge bus, read mod JSON through the
 * server's resource manager, and sample spawn placement checks with one reused random source.
 * Every test calls TestWorld.start() first and reaches other levels through the static
 * Start.server.
 */
package com.alderen.kingdom;

import static org.junit.jupiter.api.Assertions.*;

import com.alderen.ModEntities;
import com.alderen.ModRegistry;
import com.alderen.ModSounds;
import com.alderen.TestWorld;
import com.alderen.block.entity.WarpPipeBlockEntity;
import com.alderen.entity.HeWatchesEntity;
import com.alderen.entity.MXEntity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.Start;
import org.junit.jupiter.api.Test;

/** Realm events, realm skies and the MX event. */
class RealmsTest {

    /**
     * Counts received chat lines whose string equals text exactly, so repeats each add one and
     * partial matches add nothing; the tests pass translation keys here because that is what
     * getString yields for these lines.
     */
    static long count(ServerPlayer p, String text) {
        return p.receivedMessages().stream().map(Component::getString).filter(s -> s.equals(text)).count();
    }

    /**
     * Counts sound packets sent to p whose sound is MX_AMBIENT; the list grows over the whole
     * connection, so the tests compare a saved value with a later one instead of expecting an
     * absolute count.
     */
    static long sounds(ServerPlayer p) {
        return p.f_8906_.sentPackets().stream().filter(s -> s instanceof ClientboundSoundPacket sp
                && sp.sound() == ModSounds.MX_AMBIENT.get()).count();
    }

    /** Player ticks as the player's own tick posts them, without running the rest of the world. */
    static void playerTicks(ServerPlayer p, int n) {
        for (int i = 0; i < n; i++) MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
    }

    /**
     * Checks the dark world's title and one-time intro, the corrupted realm's message on every
     * entry, weather clearing that reaches the kingdom but not the overworld, and the two
     * conditions under which the corrupted ambient sound is held back.
     */
    @Test
    void enteringARealmGreetsAndClearWeatherAndCorruptedAmbience() {
        ServerPlayer p = TestWorld.start();
        ServerLevel over = TestWorld.level();
        ServerLevel dark = Start.server.m_129880_(Realms.DARK_WORLD);
        ServerLevel corrupted = Start.server.m_129880_(Realms.CORRUPTED);
        // The first arrival in the dark world must send a title packet whose text is the
        // translation key string itself.
        p.m_8999_(dark, 0.5, 64, 0.5, 0, 0);
        assertTrue(p.f_8906_.sentPackets().stream().anyMatch(s -> s instanceof ClientboundSetTitleTextPacket t
                && t.f_179389_().getString().equals("title.alderen.dark_world")));
        p.m_8999_(over, 0.5, 64, 0.5, 0, 0);
        p.m_8999_(dark, 0.5, 64, 0.5, 0, 0);
        // Leaving and coming back does not add a second intro line, so the intro is shown only on
        // the first entry.
        assertEquals(1, count(p, "message.alderen.realm_dark_world"), "the intro line is shown once");
        p.m_8999_(corrupted, 0.5, 64, 0.5, 0, 0);
        p.m_8999_(over, 0.5, 64, 0.5, 0, 0);
        p.m_8999_(corrupted, 0.5, 64, 0.5, 0, 0);
        // The corrupted realm's message repeats on each entry, so two entries give a count of 2,
        // unlike the dark world's single intro.
        assertEquals(2, count(p, "message.alderen.realm_corrupted"));
        assertEquals(0, count(p, "message.alderen.realm_corrupted_dimension"), "no intro in the corrupted realm");

        ServerLevel kingdom = Start.server.m_129880_(ModKingdom.DIMENSION);
        // The same two weather values are set to 1.0 on the overworld and the kingdom; after one
        // tick the kingdom reads 0 while the overworld keeps 1.0 as the control.
        for (ServerLevel l : List.of(over, kingdom)) { l.m_46734_(1.0F); l.m_46707_(1.0F); }
        TestWorld.tick(1);
        assertEquals(0.0F, kingdom.m_46722_(1.0F));
        assertEquals(0.0F, kingdom.m_46661_(1.0F));
        assertEquals(1.0F, over.m_46722_(1.0F), "only alderen dimensions are cleared");

        // About once a minute MX_AMBIENT plays in the corrupted realm, never with an MX within 256 blocks.
        playerTicks(p, 24000);
        // 24000 posted ticks cover about twenty minutes at 20 ticks a second, so a sound that
        // plays about once a minute must have played; only more than zero is required.
        assertTrue(sounds(p) > 0);
        // An MX placed at x 200.5, 200 blocks from the player at x 0.5 and so inside the 256-block
        // radius, must hold back every ambient sound for another 24000 ticks.
        MXEntity mx = ModEntities.MX.get().m_20615_(corrupted);
        mx.m_6034_(200.5, 64, 0.5);
        corrupted.m_7967_(mx);
        long before = sounds(p);
        playerTicks(p, 24000);
        assertEquals(before, sounds(p));
        // The player leaves the corrupted realm before m_146870_ is called on the MX, so the last
        // 24000 ticks show that the realm rule alone stops the sound.
        p.m_8999_(over, 0.5, 64, 0.5, 0, 0);
        mx.m_146870_();
        playerTicks(p, 24000);
        assertEquals(before, sounds(p), "only in the corrupted realm");
    }

    /**
     * For each realm, follows its dimension JSON to its dimension type JSON, reads that type's
     * effects id, and checks the sky registered under that id in Start.SKIES.
     */
    @Test
    void eachRealmsDimensionTypeNamesTheSkyRealmSkiesRegistered() throws Exception {
        TestWorld.start();
        // Rows follow the order of realms; each row holds the x, y and z expected from m_5927_ for
        // a (1, 1, 1) input at 0.5, within 1e-4.
        float[][] fog = {{0.0745F, 0.2196F, 0.2196F}, {0.1098F, 0.0196F, 0.0196F}, {0.5961F, 0.9490F, 0.8784F}};
        String[] realms = {"dark_world", "corrupted_dimension", "world_2"};
        for (int i = 0; i < realms.length; i++) {
            String type = json("dimension/" + realms[i]).get("type").getAsString();
            // Only the path of the type id is kept, so json() always reads the type file from the
            // alderen namespace whatever namespace the id names.
            String effects = json("dimension_type/" + new ResourceLocation(type).m_135815_()).get("effects").getAsString();
            DimensionSpecialEffects sky = Start.SKIES.get(new ResourceLocation(effects));
            assertNotNull(sky, realms[i]);
            Vec3 color = sky.m_5927_(new Vec3(1, 1, 1), 0.5F);
            assertEquals(fog[i][0], color.f_82479_, 1e-4);
            assertEquals(fog[i][1], color.f_82480_, 1e-4);
            assertEquals(fog[i][2], color.f_82481_, 1e-4);
            // Index 1, corrupted_dimension, is the only one expected to return true for m_5781_(7,
            // 7); indices 0 and 1 expect a NaN cloud height and SkyType NONE, and index 2 expects
            // clouds and NORMAL.
            assertEquals(i == 1, sky.m_5781_(7, 7), "only the corrupted realm is foggy everywhere");
            assertEquals(i < 2, Float.isNaN(sky.getCloudHeight()), "no clouds in the dark realms");
            assertEquals(i < 2 ? DimensionSpecialEffects.SkyType.NONE : DimensionSpecialEffects.SkyType.NORMAL, sky.skyType());
        }
    }

    /**
     * Appends .json and reads from the alderen namespace; the stream is closed by
     * try-with-resources after parsing, and a top-level value that is not a JSON object makes
     * getAsJsonObject throw.
     */
    static JsonObject json(String path) throws Exception {
        try (var in = Start.server.getResourceManager().m_213713_(new ResourceLocation("alderen", path + ".json")).get().m_215507_()) {
            return JsonParser.parseReader(new InputStreamReader(in)).getAsJsonObject();
        }
    }

    /**
     * Runs the placement check 240 times at 0, 64, 0 with one RandomSource from m_216335_(240)
     * reused for every check; the expected count is 240 times the stated odds, so 1 in 4 gives 60.
     */
    static int spawns(EntityType<MXEntity> type, ServerLevel level, MobSpawnType reason) {
        int n = 0;
        RandomSource random = RandomSource.m_216335_(240);
        for (int i = 0; i < 240; i++)
            if (SpawnPlacements.m_217074_(type, level, reason, new BlockPos(0, 64, 0), random)) n++;
        return n;
    }

    /**
     * Follows the whole MX event: spawn odds by day, at night and in the corrupted realm, the
     * locked pipe and He Watches before survival, MX's intro and hunt, his escape, what survival
     * unlocks, and a fresh save where his death counts as survival.
     */
    @Test
    void mxSpawnsAtNightHuntsEscapesAndHisEventUnlocksPipesAndHeWatches() {
        ServerPlayer p = TestWorld.start();
        ServerLevel over = TestWorld.level();
        ServerLevel corrupted = Start.server.m_129880_(Realms.CORRUPTED);
        EntityType<MXEntity> type = ModEntities.MX.get();
        PrimaryLevelData time = (PrimaryLevelData) over.m_6106_();
        // NATURAL never passes by day while COMMAND passes all 240 times, so the day rule only
        // gates natural spawns.
        assertEquals(0, spawns(type, over, MobSpawnType.NATURAL), "never by day");
        assertEquals(240, spawns(type, over, MobSpawnType.COMMAND));
        // Setting dayTime to 18000 on the level data is what turns the next NATURAL checks into
        // night checks.
        time.dayTime = 18000;
        int night = spawns(type, over, MobSpawnType.NATURAL);
        // At 1 in 4, 240 checks expect 60, and the 35 to 85 window leaves room for sampling
        // spread.
        assertTrue(night > 35 && night < 85, "1 in 4 at night: " + night);
        // The corrupted realm uses 1 in 6 even at daytime, about 40 of 240, checked inside 20 to
        // 60.
        int corr = spawns(type, corrupted, MobSpawnType.NATURAL);
        assertTrue(corr > 20 && corr < 60, "1 in 6 in the corrupted realm, by day too: " + corr);

        // A pipe with Unlock "mx" stays locked until the event is survived.
        BlockPos gate = new BlockPos(-5, 63, -5);
        CompoundTag tag = new CompoundTag();
        // Unlock names the event the pipe waits for, and TargetPos holds 5, 63, 5 encoded by
        // m_121878_; once open, the pipe puts the player at 5.5, 64, 5.5.
        tag.m_128359_("Unlock", "mx");
        tag.m_128356_("TargetPos", new BlockPos(5, 63, 5).m_121878_());
        KingdomTravelTest.pipe(over, gate, ModRegistry.WARP_PIPE.get(), tag);
        p.m_6021_(-4.5, 64, -4.5);
        KingdomTravelTest.enter(p, gate);
        assertTrue(KingdomTravelTest.told(p, "message.alderen.pipe_locked_mx"));
        // A locked pipe leaves the player exactly where they stood.
        assertEquals(new Vec3(-4.5, 64, -4.5), p.m_20182_());
        BlockPos watchSpot = new BlockPos(100, 64, 100);
        // A solid block goes under watchSpot first, so the refusal that follows comes from the
        // unsurvived event.
        over.m_46597_(watchSpot.m_7495_(), Blocks.f_50069_.m_49966_());
        assertFalse(HeWatchesEntity.checkSpawn(ModEntities.HE_WATCHES.get(), over, MobSpawnType.NATURAL, watchSpot, over.f_46441_));

        // MX stands still for his word-by-word intro, then hunts and blinds a creative cheater.
        ServerPlayer cheater = Start.login("Cheater");
        cheater.m_150110_().f_35937_ = true;
        MXEntity mx = TestWorld.spawn(type, 6.5, 64, 0.5);
        // After exactly INTRO_TICKS his five words have arrived as separate chat lines and he is
        // still at x 6.5; dropping strings that start with message. leaves only his words.
        TestWorld.tick(MXEntity.INTRO_TICKS);
        assertEquals(List.of("Innocence", "doesn't", "get", "you", "FAR"), p.receivedMessages().stream()
                .map(Component::getString).filter(Predicate.not(s -> s.startsWith("message."))).toList());
        assertEquals(6.5, mx.m_20185_(), 1e-9);
        assertEquals(0, count(cheater, "Pathetic cheater..."));
        // One tick past the intro he targets p, and the cheater gets exactly one taunt and the
        // f_19610_ effect.
        TestWorld.tick(1);
        assertSame(p, mx.m_5448_());
        assertEquals(1, count(cheater, "Pathetic cheater..."));
        assertTrue(cheater.m_21023_(MobEffects.f_19610_));
        assertFalse(MxEvent.get(over).survived());

        // Past ESCAPE_DISTANCE he gets away, and the event counts as survived.
        mx.m_6021_(mx.start().f_82479_ + MXEntity.ESCAPE_DISTANCE + 1, 64, 0.5);
        TestWorld.tick(1);
        assertTrue(mx.m_213877_());
        // Reading through the corrupted level still shows survived, so one record serves every
        // level of the save.
        assertTrue(MxEvent.get(corrupted).survived(), "one record for the whole save");
        // Day time is still 18000 here, yet all 240 checks fail, so survival ends night spawns.
        assertEquals(0, spawns(type, over, MobSpawnType.NATURAL), "no more night spawns once survived");
        KingdomTravelTest.enter(p, gate);
        assertEquals(new Vec3(5.5, 64, 5.5), p.m_20182_());

        // He Watches now spawns away from players, and vanishes when approached or hit.
        assertTrue(HeWatchesEntity.checkSpawn(ModEntities.HE_WATCHES.get(), over, MobSpawnType.NATURAL, watchSpot, over.f_46441_));
        // The same check at 0, 64, 0 near the players is refused, so a spawn needs distance from
        // players.
        assertFalse(HeWatchesEntity.checkSpawn(ModEntities.HE_WATCHES.get(), over, MobSpawnType.NATURAL, new BlockPos(0, 64, 0), over.f_46441_));
        // From the player at 5.5, 64, 5.5 the near one is about 25 blocks away and the far one
        // about 55; after one tick only the near one is gone, and the third, about 66 blocks away,
        // is struck instead.
        HeWatchesEntity far = TestWorld.spawn(ModEntities.HE_WATCHES.get(), 60.5, 64, 0.5);
        HeWatchesEntity near = TestWorld.spawn(ModEntities.HE_WATCHES.get(), 30.5, 64, 0.5);
        HeWatchesEntity hit = TestWorld.spawn(ModEntities.HE_WATCHES.get(), -60.5, 64, 0.5);
        TestWorld.tick(1);
        assertTrue(near.m_213877_());
        assertFalse(far.m_213877_());
        // The hit returns false, yet the entity is removed afterwards.
        assertFalse(hit.m_6469_(over.m_269111_().m_269075_(p), 1.0F));
        assertTrue(hit.m_213877_());

        // A fresh save: his death marks the event survived too.
        TestWorld.start();
        MXEntity dying = TestWorld.spawn(type, 6.5, 64, 0.5);
        assertFalse(MxEvent.get(TestWorld.level()).survived());
        // A 1000-point hit from the first online player kills MX, and that must set survived just
        // as an escape does.
        dying.m_6469_(TestWorld.level().m_269111_().m_269075_(Start.server.getPlayers().get(0)), 1000.0F);
        assertTrue(MxEvent.get(TestWorld.level()).survived());
    }
}
