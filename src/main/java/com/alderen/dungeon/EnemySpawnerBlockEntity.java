package com.alderen.dungeon;

import com.alderen.ModDungeon;
import com.alderen.ModSounds;
import com.alderen.entity.BowserEntity;
import com.alderen.entity.MarioBoss;
import com.alderen.entity.SpawnVariant;
import com.alderen.net.PSNetwork;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The enemy spawner and enemy pipe: while a survival player is near and its last enemy is gone,
 * it spawns its entity, tagged with the spawner's position. A boss spawner stops for good once
 * its boss is recorded in {@link DefeatedBosses}, which is also what unseals the pipes locked to
 * it and lifts the dungeon's protection.
 */
public class EnemySpawnerBlockEntity extends BlockEntity {

    /** Persistent-data key on spawned mobs: the packed position of their spawner. */
    private static final String SPAWNER_TAG = "alderenSpawner";
    /** Persistent-data key on spawned bosses: the arena radius read by {@link MarioBoss}. */
    private static final String ARENA_TAG = "alderenArena";
    /**
     * The arena radius given to spawned bosses when none is saved.
     */
    private static final int DEFAULT_ARENA = 20;
    /** A survival player this close wakes the spawner. */
    private static final double ACTIVATION = 16.0;
    /** How far from the spawner its last enemy is still looked for. */
    private static final double SEARCH = 64.0;
    /** Least time between two spawns, so killing an enemy does not get another one at once. */
    private static final int RESPAWN_TICKS = 600;

    /**
     * Null means the spawner is unconfigured, and the tick then does nothing.
     */
    @Nullable private ResourceLocation entity;
    /**
     * Null leaves the spawned entity's look to finalizeSpawn.
     */
    @Nullable private String variant;
    private int arena = DEFAULT_ARENA;
    /**
     * Not saved: load resets it to 0, so a reloaded spawner may spawn at once when its enemy is
     * gone.
     */
    private long nextSpawn;

    public EnemySpawnerBlockEntity(BlockPos pos, BlockState state) {
        super(ModDungeon.SPAWNER_BE.get(), pos, state);
    }

    public void setEntity(ResourceLocation id) {
        this.entity = id;
        // The block entity is flagged as changed so the new id gets saved.
        m_6596_();
    }

    /** True if the boss of the spawner at this position has been defeated. */
    public static boolean isBossDefeated(ServerLevel level, BlockPos spawnerPos) {
        // This reads only the defeated record, so the result stays true after the spawner block
        // itself is broken.
        return DefeatedBosses.get(level).contains(spawnerPos);
    }

    /**
     * Records the boss's spawner as defeated, if it came from one, and sends the victory cue to
     * players within 40 blocks.
     */
    public static void notifyBossDefeated(ServerLevel level, Entity boss) {
        CompoundTag data = boss.getPersistentData();
        if (data.m_128441_(SPAWNER_TAG)) {
            // Unpacking the value written at spawn gives back the spawner's position.
            DefeatedBosses.get(level).add(BlockPos.m_122022_(data.m_128454_(SPAWNER_TAG)));
        }
        // The victory cue is sent even when the boss carries no spawner tag.
        sendMusic(level, boss.m_20182_(), true);
    }

    /** Spawner-made bosses other than Bowser do not report their own defeat. */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // Only non-pet MarioBoss entities that carry the spawner tag and are in a server level are
        // recorded here.
        if (event.getEntity() instanceof MarioBoss boss && !boss.isPet()
                && boss.getPersistentData().m_128441_(SPAWNER_TAG)
                && boss.m_9236_() instanceof ServerLevel level) {
            notifyBossDefeated(level, boss);
        }
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, EnemySpawnerBlockEntity be) {
        // Checked once a second; the ticker is only handed out on the server.
        if (be.entity == null || !(level instanceof ServerLevel server) || server.m_46467_() % 20 != 0) {
            return;
        }
        // This is the same packing written to the tag in spawn, so equal values identify this
        // spawner's own enemies.
        long packed = pos.m_121878_();
        // The box reaches 64 blocks on each side. An enemy that wanders farther counts as gone,
        // and a new one may spawn.
        List<Entity> alive = server.m_6443_(Entity.class, new AABB(pos).m_82400_(SEARCH),
                e -> e.m_6084_() && e.getPersistentData().m_128441_(SPAWNER_TAG)
                        && e.getPersistentData().m_128454_(SPAWNER_TAG) == packed);
        if (!alive.isEmpty()) {
            // Spawner-made bosses leave their music to the spawner while they live.
            Entity first = alive.get(0);
            // Both checks fall on multiples of 40, so the cue goes out at every other check, once
            // every two seconds.
            if (isBoss(first) && server.m_46467_() % 40 == 0) {
                sendMusic(server, first.m_20182_(), false);
            }
            // While any enemy lives, neither the cooldown nor the player check runs.
            return;
        }
        // A boss spawner with a recorded defeat never spawns again, even after a reload.
        if (server.m_46467_() < be.nextSpawn || isBossDefeated(server, pos)) {
            return;
        }
        Vec3 center = Vec3.m_82512_(pos);
        // The squared distance is compared with 16 squared, which is 256. Creative and spectator
        // players never wake the spawner.
        if (server.m_8795_(p -> !p.m_7500_() && !p.m_5833_()
                && p.m_20238_(center) < ACTIVATION * ACTIVATION).isEmpty()) {
            return;
        }
        be.spawn(server, pos, state);
    }

    private void spawn(ServerLevel level, BlockPos pos, BlockState state) {
        // An unknown id would give the registry's default entity, so it spawns nothing instead.
        if (!ForgeRegistries.ENTITY_TYPES.containsKey(entity)) {
            return;
        }
        Entity spawned = ForgeRegistries.ENTITY_TYPES.getValue(entity).m_20615_(level);
        // A type that cannot be created leaves the cooldown unset, so it is retried at the next
        // check.
        if (spawned == null) {
            return;
        }
        // The cooldown starts only once an entity exists: 600 ticks, 30 seconds from now.
        nextSpawn = level.m_46467_() + RESPAWN_TICKS;
        // Pipes spit the enemy out of their mouth; the invisible spawner spawns it in place.
        boolean pipe = state.m_60734_() instanceof EnemyPipeBlock;
        // This is the block in front of the mouth; for an upward pipe it is the block above.
        BlockPos at = pipe ? pos.m_121945_(state.m_61143_(DirectionalBlock.f_52588_)) : pos;
        // The entity is centred horizontally in the block, with its feet at the block's bottom and
        // a random yaw.
        spawned.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5,
                level.f_46441_.m_188501_() * 360.0F, 0.0F);
        if (spawned instanceof Mob mob) {
            // Only mobs get the local difficulty and the SPAWNER reason; other entities skip this
            // step.
            mob.m_6518_(level, level.m_6436_(at), MobSpawnType.SPAWNER, null, null);
        }
        // The variant is applied after finalizeSpawn, so a random spawn look cannot override it.
        if (variant != null && spawned instanceof SpawnVariant v) {
            v.applySpawnVariant(variant);
        }
        // Tagged before joining the level, so a boss skips its own music from its first tick.
        spawned.getPersistentData().m_128356_(SPAWNER_TAG, pos.m_121878_());
        if (isBoss(spawned)) {
            // Only bosses carry the arena radius.
            spawned.getPersistentData().m_128405_(ARENA_TAG, arena);
        }
        level.m_7967_(spawned);
        if (pipe) {
            // The sound plays at the pipe block after the entity has joined.
            level.m_5594_(null, pos, ModSounds.PIPE.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
        }
    }

    private static boolean isBoss(Entity entity) {
        return entity instanceof MarioBoss || entity instanceof BowserEntity;
    }

    private static void sendMusic(ServerLevel level, Vec3 at, boolean cleared) {
        // The squared-distance check sets a 40-block radius.
        for (ServerPlayer player : level.m_8795_(p -> p.m_20238_(at) < 40 * 40.0)) {
            // cleared is false while a boss lives and true once it is beaten.
            PSNetwork.sendBossMusic(player, cleared);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // An absent key reads back as null, the unconfigured state.
        this.entity = tag.m_128441_("Entity") ? new ResourceLocation(tag.m_128461_("Entity")) : null;
        this.variant = tag.m_128441_("Variant") ? tag.m_128461_("Variant") : null;
        // A missing or non-positive arena falls back to the bosses' default of 20.
        this.arena = tag.m_128451_("Arena") > 0 ? tag.m_128451_("Arena") : DEFAULT_ARENA;
        this.nextSpawn = 0L;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Only non-null fields are written; load maps each absent key back to its default.
        if (entity != null) {
            tag.m_128359_("Entity", entity.toString());
        }
        if (variant != null) {
            tag.m_128359_("Variant", variant);
        }
        // Arena is always written, so a saved spawner keeps its radius.
        tag.m_128405_("Arena", arena);
    }
}
