/*
 * Keeps one saved record of dungeon instances per dimension, cached in a concurrent map keyed by
 * dimension that fills on level load and empties on unload. Each instance is keyed by its packed
 * origin, holding a rotation byte, and mirrored as an Entry whose bounding box is built once from
 * the origin and rotation. Lookups scan the entries for the first box containing a position. Only
 * the origin map is written to disk; on load, each saved pair is replayed through add so boxes are
 * rebuilt the same way.
 */
package com.alderen.dungeon;

import it.unimi.dsi.fastutil.longs.Long2ByteOpenHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Per-dimension saved record of the dungeon instances in this save. Each dungeon is
 * stored with its origin and rotation, so local positions can be translated back to
 * world positions.
 */
public final class DungeonRegistry extends SavedData {

    private static final String NAME = "alderen_dungeons";

    /**
     * Concurrent map so that get and recordPlaced from different threads share one instance per
     * dimension; entries disappear on level unload.
     */
    private static final Map<ResourceKey<Level>, DungeonRegistry> LOADED = new ConcurrentHashMap<>();

    /** One generated dungeon instance. */
    public record Entry(BlockPos origin, Rotation rotation, BoundingBox box) {

        public BlockPos toWorld(BlockPos local) {
            return DungeonStructure.toWorld(origin, rotation, local);
        }

        public BlockPos bossSpawner() {
            return toWorld(DungeonLayout.bossSpawnerLocal());
        }
    }

    /**
     * Packed origin to rotation ordinal; this map is the duplicate check in add and the only data
     * that gets saved.
     */
    private final Long2ByteOpenHashMap dungeons = new Long2ByteOpenHashMap();

    /**
     * Parallel to the origin map and kept in insertion order, so find returns the earliest-added
     * dungeon whose box holds the position.
     */
    private final List<Entry> entries = new ArrayList<>();

    public static DungeonRegistry get(ServerLevel level) {
        return LOADED.computeIfAbsent(level.m_46472_(), k ->
                level.m_8895_().m_164861_(DungeonRegistry::load, DungeonRegistry::new, NAME));
    }

    /** Records a placed dungeon if the registry of its dimension is loaded. */
    public static void recordPlaced(ResourceKey<Level> dim, BlockPos origin, Rotation rotation) {
        // When the dimension's registry is not loaded, the placement is dropped;
        // DungeonProtection.dungeonAt can still register it later by probing the structure.
        DungeonRegistry registry = LOADED.get(dim);
        if (registry != null) {
            registry.add(origin, rotation);
        }
    }

    public synchronized void add(BlockPos origin, Rotation rotation) {
        long key = origin.m_121878_();
        // A second add for the same origin keeps the first rotation and box and leaves the data
        // flags untouched.
        if (dungeons.containsKey(key)) {
            return;
        }
        dungeons.put(key, (byte) rotation.ordinal());
        entries.add(entry(origin, rotation));
        m_77762_();
    }

    @Nullable
    public synchronized Entry find(BlockPos pos) {
        for (Entry entry : entries) {
            // Linear scan over every dungeon; overlapping boxes resolve to the earliest entry.
            if (entry.box().m_71051_(pos)) {
                return entry;
            }
        }
        return null;
    }

    public synchronized List<Entry> entries() {
        // Returns a snapshot, so callers can iterate without holding the lock and cannot change
        // the list.
        return List.copyOf(entries);
    }

    private static Entry entry(BlockPos origin, Rotation rotation) {
        BlockPos corner1 = DungeonStructure.toWorld(origin, rotation, BlockPos.f_121853_);
        // The corners are rotated before the box is formed, and the box is built from corners that
        // need not be ordered; with CLOCKWISE_180 the far corner maps to local (-127, 103, -127),
        // giving a box from origin minus 127 up to origin on x and z.
        BlockPos corner2 = DungeonStructure.toWorld(origin, rotation, new BlockPos(127, 103, 127));
        return new Entry(origin, rotation, BoundingBox.m_162375_(corner1, corner2));
    }

    private static DungeonRegistry load(CompoundTag tag) {
        DungeonRegistry data = new DungeonRegistry();
        for (Tag raw : tag.m_128437_("Dungeons", 10)) {
            CompoundTag entry = (CompoundTag) raw;
            // Masking with 3 keeps any stored byte within the four Rotation values.
            data.add(BlockPos.m_122022_(entry.m_128454_("Origin")), Rotation.values()[entry.m_128445_("Rot") & 3]);
        }
        // Replaying entries through add flagged the data as changed; clearing the flag avoids
        // rewriting data that was just read.
        data.m_77760_(false);
        return data;
    }

    @Override
    public synchronized CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        dungeons.long2ByteEntrySet().forEach(e -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128356_("Origin", e.getLongKey());
            entry.m_128344_("Rot", e.getByteValue());
            list.add(entry);
        });
        tag.m_128365_("Dungeons", list);
        return tag;
    }

    /** Loads the registry as soon as a server level loads. */
    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level) {
            get(level);
        }
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // Dropping the cached instance makes the next get read the saved data again for that
            // dimension.
            LOADED.remove(level.m_46472_());
        }
    }
}
