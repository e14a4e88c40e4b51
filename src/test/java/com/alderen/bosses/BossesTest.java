/*
 * Puts each boss through a scripted fight against the test player, with the boss's random seeded,
 * then checks its damage rules, its enrage, what it summons and the cues around its death. Most
 * helpers here are shared with BossMusicTest. fight ticks while healing the player to 20 and sums
 * the damage taken, music reads the cleared flags of BossMusicPacket from the channel's recorded
 * packets after a mark, and bar finds the boss-bar field by reflection. stomp and hitFrom move the
 * player only for the moment of the hit. Expected health values chain from one step to the next
 * within each test, so reordering or changing a step changes the later numbers.
 */
package com.alderen.bosses;

import static org.junit.jupiter.api.Assertions.*;

import com.alderen.ModEntities;
import com.alderen.TestWorld;
import com.alderen.entity.*;
import com.alderen.net.BossMusicPacket;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;
import com.alderen.move.ServerMoves;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.Test;

/** Each boss spawned from its type fights a player, is hurt by its rules, enrages and dies with its cues. */
class BossesTest {
    /**
     * The channel's getSentPackets list only grows during a test, so its size at any moment serves
     * as a mark for music.
     */
    static SimpleChannel ch() { return NetworkRegistry.getChannel(new ResourceLocation("alderen", "main")); }

    /**
     * Spawns at y 64, applies m_6853_(true), and seeds the entity's random with 8 so its attack
     * choices repeat from run to run.
     */
    static <T extends MarioEnemy> T boss(EntityType<T> type, double x, double z) {
        T b = TestWorld.spawn(type, x, 64, z);
        b.m_6853_(true);
        b.m_217043_().m_188584_(8L);
        return b;
    }

    /** Runs ticks until done, keeping the player alive; returns the damage the player took. */
    static float fight(ServerPlayer p, int ticks, BooleanSupplier done) {
        float taken = 0;
        // The done check runs before each tick, so a condition that is already true, or ticks of
        // 0, returns 0 without ticking.
        for (int i = 0; i < ticks && !done.getAsBoolean(); i++) {
            // Health is reset to 20 before every tick, so the player never dies and each tick's
            // loss is 20 minus health; three hits of 3 add up to 9, the figure the Bowser test
            // expects.
            p.m_21153_(20);
            TestWorld.tick(1);
            taken += 20 - p.m_21223_();
        }
        return taken;
    }

    static long count(Class<? extends Entity> type) {
        return TestWorld.level().entities().stream().filter(type::isInstance).count();
    }

    /** The boss-music cues (cleared flags) sent to the player since the given mark. */
    static List<Boolean> music(ServerPlayer p, int mark) {
        // Keeps only the packets from mark to the end that are BossMusicPacket and list p among
        // their recipients, in the order they were sent.
        return ch().getSentPackets().subList(mark, ch().getSentPackets().size()).stream()
                .filter(s -> s.message() instanceof BossMusicPacket && s.recipients().contains(p))
                .map(s -> ((BossMusicPacket) s.message()).cleared()).toList();
    }

    static ServerBossEvent bar(Entity boss) {
        try {
        // Walks from the boss's class up through its superclasses and returns the first
        // ServerBossEvent field it finds; an AssertionError is raised if there is none.
        for (Class<?> c = boss.getClass(); c != null; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields())
                if (f.getType() == ServerBossEvent.class) { f.setAccessible(true); return (ServerBossEvent) f.get(boss); }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no boss bar");
    }

    static boolean hit(Entity boss, ServerPlayer by, float amount) {
        // f_19802_ is zeroed before every hit, as stomp and the tests do before direct damage
        // calls, so back-to-back hits in one test all start from the same value.
        boss.f_19802_ = 0;
        return boss.m_6469_(by.m_269291_().m_269075_(by), amount);
    }

    static int mark() { return ch().getSentPackets().size(); }

    /** Half a second later the player drops onto the boss's head and the game calls playerTouch. */
    static void stomp(MarioEnemy b, ServerPlayer p) {
        fight(p, 10, () -> false);
        Vec3 at = p.m_20182_();
        // Both f_19802_ values are zeroed and health is reset to 20 so a stomp that hurts the
        // player, as with Larry's shell, reads as 20 minus the damage.
        b.f_19802_ = p.f_19802_ = 0;
        p.m_21153_(20);
        // The player is put 0.1 below the top of the boss's box with f_19789_ at 1, then moved
        // back to where they were after m_6123_.
        p.m_6034_(b.m_20185_(), b.m_20186_() + b.m_20206_() - 0.1, b.m_20189_());
        p.f_19789_ = 1;
        b.m_6123_(p);
        p.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
    }

    /** A player hit from a spot at ground level, dx/dz off the boss. */
    static boolean hitFrom(Entity b, ServerPlayer p, double dx, double dz, float amount) {
        Vec3 at = p.m_20182_();
        // The player is placed at the boss's own height, offset by dx and dz, so the hit counts as
        // a low one from that side.
        p.m_6034_(b.m_20185_() + dx, b.m_20186_(), b.m_20189_() + dz);
        boolean hurt = hit(b, p, amount);
        p.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        return hurt;
    }

    /** Common to all MarioBoss: the bar shows while fighting, fight music every 40 ticks, the clear cue on death, the 40-tick poof. */
    static void fightCuesAndDeath(MarioBoss b, ServerPlayer p, int mark, Runnable kill) {
        // The boss bar must be visible and include p before the kill.
        assertTrue(bar(b).isVisible() && bar(b).getPlayers().contains(p), "boss bar");
        List<Boolean> fighting = music(p, mark);
        // Every cue sent while fighting must be a fight cue (false), and there must be at least
        // one.
        assertTrue(!fighting.isEmpty() && !fighting.contains(true), "fight music");
        kill.run();
        assertTrue(b.m_21224_());
        // After the kill exactly one cue follows the fight cues, and it is the clear cue (true).
        assertEquals(List.of(true), music(p, mark).subList(fighting.size(), music(p, mark).size()), "clear cue");
        // 41 ticks covers the 40-tick poof.
        TestWorld.tick(41);
        assertTrue(b.m_213877_() && bar(b).getPlayers().isEmpty(), "death poof removes boss and bar");
    }

    @Test
    void bowser() {
        ServerPlayer p = TestWorld.start();
        BowserEntity b = boss(ModEntities.BOWSER.get(), 6.5, 0.5);
        // This Bowser is spawned directly, not summoned, and the test expects him to send no fight
        // music, only the final clear cue.
        int mark = ch().getSentPackets().size();
        float taken = fight(p, 400, b::isTired);
        assertTrue(b.isActive() && b.isTired() && taken >= 9, "punched the player, tired after three attacks");
        assertTrue(bar(b).isVisible() && bar(b).getPlayers().contains(p));
        float h = b.m_21223_();
        hit(b, p, 10);
        // While tired, a hit of 10 costs 15.
        assertEquals(h - 15, b.m_21223_(), 0.01, "tired: x1.5");
        // Setting health to 150 and ticking once pushes the f_22279_ attribute above 0.28, which
        // the test reads as the enrage.
        b.m_21153_(150);
        fight(p, 1, () -> false);
        assertTrue(b.m_21133_(Attributes.f_22279_) > 0.28, "enraged +30% speed");
        // Raising the player to y 74 keeps them out of melee reach, so the loop waits for
        // fireballs.
        p.m_6034_(0.5, 74, 0.5);
        fight(p, 600, () -> count(BowserFireballEntity.class) > 0);
        assertTrue(count(BowserFireballEntity.class) > 0, "fireballs or fire rain");
        assertTrue(music(p, mark).isEmpty(), "a dungeon Bowser sends no fight music");
        assertTrue(hit(b, p, 1000) && b.m_21224_());
        assertEquals(List.of(true), music(p, mark));
        assertEquals("message.alderen.bowser_defeated", p.receivedMessages().get(p.receivedMessages().size() - 1).getString());
        TestWorld.tick(41);
        assertTrue(b.m_213877_() && bar(b).getPlayers().isEmpty(), "death poof removes him and his bar");

        p.m_6034_(0.5, 64, 0.5);
        // The rematch Bowser is summoned at (3, 63, 0) and found as the first living BowserEntity
        // within 30 blocks of the player.
        assertTrue(BowserEntity.summonRematch(TestWorld.level(), new BlockPos(3, 63, 0)));
        BowserEntity r = TestWorld.level().m_6443_(BowserEntity.class, p.m_20191_().m_82400_(30), Entity::m_6084_).get(0);
        mark = ch().getSentPackets().size();
        fight(p, 200, () -> false);
        // Unlike the spawned Bowser, the rematch sends at least two fight cues in 200 ticks, and
        // the last cue after the kill is the clear one.
        assertTrue(music(p, mark).size() >= 2 && !music(p, mark).contains(true), "rematch music every 40 ticks");
        hit(r, p, 1000);
        assertEquals(true, music(p, mark).get(music(p, mark).size() - 1));
    }

    @Test
    void bowserJr() {
        ServerPlayer p = TestWorld.start();
        int mark = mark();
        BowserJrEntity b = boss(ModEntities.BOWSER_JR.get(), 6.5, 0.5);
        float taken = fight(p, 200, () -> count(PiranhaFireballEntity.class) > 0);
        assertTrue(count(PiranhaFireballEntity.class) > 0, "fire breath");
        float h = b.m_21223_();
        stomp(b, p);
        // A stomp costs Bowser Jr 10.
        assertEquals(h - 10, b.m_21223_(), 0.01);
        taken = fight(p, 600, b::spinning);
        assertTrue(b.spinning() && taken > 0, "spins after breath/shell/hop attacks that hurt");
        h = b.m_21223_();
        // While spinning, the normal player hit is refused and a stomp leaves health as it was,
        // but the m_269390_ source built from the player still lands.
        assertFalse(hit(b, p, 10));
        stomp(b, p);
        assertEquals(h, b.m_21223_(), "stomps bounce off the spin");
        assertTrue(b.m_6469_(p.m_269291_().m_269390_(p, p), 1), "projectiles get through the spin");
        // Dropping health to 50 enrages him, and the loop stops at the first Mecha Koopa, where
        // the test expects exactly two.
        b.m_21153_(50);
        fight(p, 300, () -> count(MechaKoopaEntity.class) > 0);
        assertTrue(b.isEnraged() && count(MechaKoopaEntity.class) == 2, "enraged: summons Mecha Koopas");
        fightCuesAndDeath(b, p, mark, () -> hit(b, p, 1000));
    }

    @Test
    void boomBoom() {
        ServerPlayer p = TestWorld.start();
        int mark = mark();
        BoomBoomEntity b = boss(ModEntities.BOOM_BOOM.get(), 6.5, 0.5);
        // Walking into his charge for 28 ticks costs the player at least 5.
        assertTrue(fight(p, 28, () -> false) >= 5, "charge contact damage");
        hitFrom(b, p, 2, 0, 8);
        // A side hit of 8 takes 2, leaving 88.
        assertEquals(88, b.m_21223_(), 0.01, "low hits deal a quarter");
        stomp(b, p);
        // The first stomp takes 31, down to 57.
        assertEquals(57, b.m_21223_(), 0.01, "a stomp takes a third");
        stomp(b, p);
        // A second stomp right away finds him spinning and does nothing.
        assertTrue(b.spinning() && b.m_21223_() == 57, "then he spins, and stomps bounce");
        assertFalse(hit(b, p, 10));
        fight(p, 80, () -> !b.spinning());
        stomp(b, p);
        // After the spin ends, a stomp takes another 31, down to 26, and the next spin comes with
        // the enrage.
        assertEquals(26, b.m_21223_(), 0.01);
        fight(p, 20, b::spinning);
        assertTrue(b.isEnraged());
        fight(p, 100, () -> !b.spinning());
        fightCuesAndDeath(b, p, mark, () -> stomp(b, p));
    }

    @Test
    void kingBobOmb() {
        ServerPlayer p = TestWorld.start();
        int mark = mark();
        KingBobOmbEntity b = boss(ModEntities.KING_BOB_OMB.get(), 8.5, 0.5);
        assertTrue(fight(p, 100, () -> false) >= 6, "kicks up close");
        p.m_6034_(0.5, 72, 0.5);
        fight(p, 300, () -> count(BobOmbEntity.class) > 0);
        assertTrue(count(BobOmbEntity.class) > 0, "lobs Bob-ombs at range");
        p.m_6034_(0.5, 64, 0.5);
        // face is two blocks along the f_20883_ angle, so hitFrom with face lands in front of the
        // King and with -face behind him.
        Vec3 face = Vec3.m_82498_(0, b.f_20883_).m_82490_(2);
        hitFrom(b, p, face.f_82479_, face.f_82481_, 10);
        // A frontal hit of 10 takes 10 to 116.5, and one from behind takes 20, down to 96.5.
        assertEquals(116.5, b.m_21223_(), 0.01, "frontal low hit glances off");
        hitFrom(b, p, -face.f_82479_, -face.f_82481_, 10);
        assertEquals(96.5, b.m_21223_(), 0.01, "from behind: double");
        b.f_19802_ = 0;
        // A damage source built from two nulls with amount 1 still takes 25, down to 71.5.
        b.m_6469_(b.m_269291_().m_269036_(null, null), 1);
        assertEquals(71.5, b.m_21223_(), 0.01, "explosions always hurt");
        stomp(b, p);
        // The stomp takes 8 and sets state() to 1.
        assertTrue(b.m_21223_() == 63.5 && b.state() == 1, "a stomp staggers");
        assertNull(b.textureVariant());
        // The texture variant is null until this hit of 10 turns it into the cracked one.
        hit(b, p, 10);
        assertEquals("king_bob_omb_cracked", b.textureVariant());
        fightCuesAndDeath(b, p, mark, () -> hit(b, p, 1000));
    }

    @Test
    void goomboss() {
        ServerPlayer p = TestWorld.start();
        int mark = mark();
        GoombossEntity b = boss(ModEntities.GOOMBOSS.get(), 8.5, 0.5);
        fight(p, 600, () -> count(GoombaEntity.class) > 0);
        // The spat Goomba is the first within 30 blocks of the boss, and it must already be
        // targeting the player.
        GoombaEntity spat = TestWorld.level().m_6443_(GoombaEntity.class, b.m_20191_().m_82400_(30), e -> true).get(0);
        assertEquals(p, spat.m_5448_(), "spits Goombas at the target");
        hitFrom(b, p, 3, 0, 10);
        // A hit of 10 from below takes 4 (40%), down to 156.
        assertEquals(156, b.m_21223_(), 0.01, "hits from below: 40%");
        stomp(b, p);
        // The stomp takes 12 and stuns; a stunned low hit then takes 6 (4 times 1.5), down to 138.
        assertTrue(b.m_21223_() == 144 && b.state() == GoombossEntity.STUNNED, "a hit from above stuns");
        hitFrom(b, p, 3, 0, 10);
        assertEquals(138, b.m_21223_(), 0.01, "stunned: x1.5");
        fight(p, 40, () -> b.state() == 0);
        // ServerMoves.pounding is a static flag, so it is cleared in finally to keep it from
        // leaking into later tests.
        ServerMoves.pounding = true;
        try {
            stomp(b, p);
        } finally {
            ServerMoves.pounding = false;
        }
        assertEquals(138 - GoombossEntity.POUND_DAMAGE, b.m_21223_(), 0.01, "ground pound: fixed damage");
        assertNull(b.textureVariant());
        // A hit of 100 switches the texture variant from null to the angry one.
        hit(b, p, 100);
        assertEquals("goomboss_angry", b.textureVariant());
        fightCuesAndDeath(b, p, mark, () -> hit(b, p, 1000));
    }

    @Test
    void larryKoopa() {
        ServerPlayer p = TestWorld.start();
        int mark = mark();
        LarryKoopaEntity b = boss(ModEntities.LARRY_KOOPA.get(), 8.5, 0.5);
        assertTrue(fight(p, 60, () -> false) >= 6, "wand swing");
        stomp(b, p);
        // The stomp leaves 128 and puts him in his shell, where player hits are refused.
        assertTrue(b.m_21223_() == 128 && b.inShell(), "a stomp sends him into his shell");
        assertFalse(hit(b, p, 10));
        stomp(b, p);
        // Stomping the shell costs the player 4, from 20 to 16.
        assertEquals(16, p.m_21223_(), 0.01, "stomping the shell hurts");
        b.m_21153_(70);
        p.m_6034_(0.5, 72, 0.5);
        fight(p, 600, () -> count(LarryMagicEntity.class) > 0);
        // At 70 health he is enraged and fires exactly three bolts at the raised player.
        assertTrue(b.isEnraged() && count(LarryMagicEntity.class) == 3, "enraged: triple bolts");
        p.m_6034_(0.5, 64, 0.5);
        fightCuesAndDeath(b, p, mark, () -> hit(b, p, 1000));
    }

    @Test
    void lemmyKoopa() {
        ServerPlayer p = TestWorld.start();
        int mark = mark();
        LemmyKoopaEntity b = boss(ModEntities.LEMMY_KOOPA.get(), 8.5, 0.5);
        fight(p, 100, () -> count(LemmyBallEntity.class) > 0);
        assertTrue(count(LemmyBallEntity.class) > 0, "tosses a ball");
        assertTrue(fight(p, 100, () -> false) > 0, "the ball hurts");
        hitFrom(b, p, 2, 0, 10);
        // A side hit of 10 takes 5, down to 115.
        assertEquals(115, b.m_21223_(), 0.01, "side hits: half");
        stomp(b, p);
        // The stomp takes 40, down to 75, and starts the sliding shell.
        assertTrue(b.m_21223_() == 75 && b.inShell(), "a stomp sends him sliding in his shell");
        assertFalse(hit(b, p, 10));
        stomp(b, p);
        assertEquals(16, p.m_21223_(), 0.01, "stomping the sliding shell hurts");
        b.f_19802_ = 0;
        // A damage source built from two nulls still gets through the shell.
        assertTrue(b.m_6469_(b.m_269291_().m_269036_(null, null), 30), "explosions (no position: half) get through the shell");
        fight(p, 70, () -> !b.inShell());
        assertTrue(b.isEnraged());
        fightCuesAndDeath(b, p, mark, () -> hit(b, p, 1000));
    }

    @Test
    void larryTheDarkKnight() {
        ServerPlayer p = TestWorld.start();
        int mark = mark();
        LarryTheDarkKnightEntity b = boss(ModEntities.LARRY_THE_DARK_KNIGHT.get(), 8.5, 0.5);
        fight(p, 400, () -> b.phaseName().equals("TAUNT"));
        assertEquals("TAUNT", b.phaseName(), "taunts after four sword attacks");
        hit(b, p, 10);
        // While he taunts, a hit of 10 costs 15, down to 165.
        assertEquals(165, b.m_21223_(), 0.01, "taunting: x1.5");
        b.m_21153_(80);
        p.m_6034_(0.5, 72, 0.5);
        fight(p, 600, () -> count(BowserFireballEntity.class) > 0);
        // At 80 health, counting only the fireballs of type BLUE_FIREBALL within 20 blocks of him
        // gives five.
        assertEquals(5, TestWorld.level().m_6443_(BowserFireballEntity.class, b.m_20191_().m_82400_(20),
                e -> e.m_6095_() == ModEntities.BLUE_FIREBALL.get()).size(), "enraged: five blue fireballs");
        fight(p, 600, b::inShell);
        assertFalse(hit(b, p, 10), "the shell blocks hits");
        fight(p, 100, () -> !b.inShell());
        p.m_6034_(0.5, 64, 0.5);
        fightCuesAndDeath(b, p, mark, () -> hit(b, p, 1000));
    }
}
