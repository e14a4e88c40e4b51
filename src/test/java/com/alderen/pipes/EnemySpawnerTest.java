/*
 * Covers dungeon enemy spawners, enemy pipes, and bosses that lock warp pipes. from() finds live
 * mobs of one type within 64 blocks of a spawner whose persistent data holds that spawner's
 * encoded position under alderenSpawner, which is how each test tells its mobs apart. One test
 * sets the mob with a spawn egg and checks that only a non-creative player wakes the blocks; the
 * other spawns Bowser, kills him, and checks that DefeatedBosses opens the pipe and keeps the
 * spawner quiet.
 */
package com.alderen.pipes;

import static org.junit.jupiter.api.Assertions.*;

import com.alderen.ModDungeon;
import com.alderen.ModRegistry;
import com.alderen.TestWorld;
import com.alderen.block.entity.WarpPipeBlockEntity;
import com.alderen.dungeon.DefeatedBosses;
import com.alderen.dungeon.EnemySpawnerBlockEntity;
import com.alderen.entity.BowserEntity;
import com.alderen.entity.GoombaEntity;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Enemy spawners and pipes, boss-defeat tracking and the boss-locked pipes. */
class EnemySpawnerTest {

    /** The live mobs of this type tagged with this spawner. */
    static <T extends net.minecraft.world.entity.Entity> List<T> from(Class<T> type, BlockPos spawner) {
        // The box is the spawner's block grown by 64 on every side; the stored long is compared
        // with m_121878_ of the spawner, the same encoding the pipe NBT uses.
        return TestWorld.level().m_6443_(type, new AABB(spawner).m_82400_(64),
                e -> e.m_6084_() && e.getPersistentData().m_128454_("alderenSpawner") == spawner.m_121878_());
    }

    @Test
    void creativeEggSetsTheMobAndASurvivalPlayerWakesSpawnerAndPipe() {
        ServerPlayer p = TestWorld.start();
        ServerLevel level = TestWorld.level();
        BlockPos spawner = new BlockPos(4, 64, 4), pipe = new BlockPos(-4, 64, -4);
        level.m_46597_(spawner, ModDungeon.ENEMY_SPAWNER.get().m_49966_());
        level.m_46597_(pipe, ModDungeon.ENEMY_PIPE.get().m_49966_().m_61124_(DirectionalBlock.f_52588_, Direction.EAST));
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("alderen", "goomba_spawn_egg"))));

        // While creative, the egg is used on both blocks to set their mob, and 40 ticks with only
        // a creative player near must spawn nothing.
        p.m_150110_().f_35937_ = true;
        WarpPipeTest.use(p, spawner);
        WarpPipeTest.use(p, pipe);
        TestWorld.tick(40);
        assertTrue(from(GoombaEntity.class, spawner).isEmpty(), "only creative players near");

        p.m_150110_().f_35937_ = false;
        // Polls for up to 40 ticks and stops at the first spawn, so the check does not depend on
        // an exact delay.
        for (int i = 0; i < 40 && from(GoombaEntity.class, spawner).isEmpty(); i++) TestWorld.tick(1);
        List<GoombaEntity> spawned = from(GoombaEntity.class, spawner);
        assertEquals(1, spawned.size());
        assertTrue(spawned.get(0).m_20182_().m_82554_(new Vec3(4.5, 64, 4.5)) < 0.5);
        List<GoombaEntity> fromPipe = from(GoombaEntity.class, pipe);
        assertEquals(1, fromPipe.size());
        // The pipe's centre is -3.5, 64, -3.5 and it faces east, so its mob appears at -2.5, 64,
        // -3.5, one block east of the centre.
        assertTrue(fromPipe.get(0).m_20182_().m_82554_(new Vec3(-2.5, 64, -3.5)) < 0.5, "out of the east-facing mouth");
    }

    @Test
    void aSpawnedBossKilledIsRecordedAndUnsealsItsPipe() {
        ServerPlayer p = TestWorld.start();
        ServerLevel level = TestWorld.level();
        BlockPos spawner = new BlockPos(10, 64, -10), target = new BlockPos(-6, 63, 5);
        level.m_46597_(spawner, ModDungeon.ENEMY_SPAWNER.get().m_49966_());
        ((EnemySpawnerBlockEntity) level.m_7702_(spawner)).setEntity(new ResourceLocation("alderen", "bowser"));
        level.m_46597_(WarpPipeTest.A, ModRegistry.WARP_PIPE.get().m_49966_());
        CompoundTag tag = new CompoundTag();
        tag.m_128356_("TargetPos", target.m_121878_());
        // LockPos names the spawner whose boss must be beaten before the pipe opens.
        tag.m_128356_("LockPos", spawner.m_121878_());
        level.m_7702_(WarpPipeTest.A).m_142466_(tag);

        // While the boss lives, the pipe is sealed and the player stays at 0.5, 64, 0.5.
        WarpPipeTest.sneak(p, 10);
        assertTrue(WarpPipeTest.told(p, "message.alderen.pipe_sealed"));
        assertEquals(new Vec3(0.5, 64, 0.5), p.m_20182_());
        TestWorld.tick(20);
        List<BowserEntity> bosses = from(BowserEntity.class, spawner);
        assertEquals(1, bosses.size());
        // The spawned boss carries an alderenArena value of 20.
        assertEquals(20, bosses.get(0).getPersistentData().m_128451_("alderenArena"));

        // A 10000-point hit kills him, after which the spawner's position must be in
        // DefeatedBosses.
        assertTrue(bosses.get(0).m_6469_(level.m_269111_().m_269264_(), 10_000.0F));
        assertFalse(bosses.get(0).m_6084_());
        assertTrue(DefeatedBosses.get(level).contains(spawner));
        WarpPipeTest.sneak(p, 10);
        // Now the pipe sends the player to -5.5, 64, 5.5, the centre above the target -6, 63, 5.
        assertEquals(new Vec3(-5.5, 64, 5.5), p.m_20182_());
        // 620 ticks is far past the 20 that first spawned him, yet no new boss appears.
        TestWorld.tick(620);
        assertTrue(from(BowserEntity.class, spawner).isEmpty(), "a defeated boss spawner stays quiet");
    }
}
