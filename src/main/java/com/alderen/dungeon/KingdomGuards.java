package com.alderen.dungeon;

import com.alderen.ModDungeon;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Per-dimension saved record of the kingdom templates that hold enemy spawners. The area of
 * such a template is guarded, as a dungeon is, until every spawner in it is recorded in
 * {@link DefeatedBosses}.
 */
public final class KingdomGuards extends SavedData {

    /**
     * This is the saved-data name, and records already saved are found under it.
     */
    private static final String NAME = "alderen_kingdom_guards";

    /**
     * One record per loaded dimension, filled on level load and dropped on unload; get() reloads
     * it from saved data when needed.
     */
    private static final Map<ResourceKey<Level>, KingdomGuards> LOADED = new ConcurrentHashMap<>();

    /** One placed template: its box and the packed world positions of its spawners. */
    private record Guarded(BoundingBox box, long[] guards) {}

    /** Keyed by the packed placement position, so a placement seen again is ignored. */
    private final Map<Long, Guarded> placements = new LinkedHashMap<>();

    public static KingdomGuards get(ServerLevel level) {
        // computeIfAbsent on the concurrent map keeps one instance per dimension even when the
        // load event and another get() call race.
        return LOADED.computeIfAbsent(level.m_46472_(), k ->
                level.m_8895_().m_164861_(KingdomGuards::load, KingdomGuards::new, NAME));
    }

    /**
     * Records a placed template if it holds spawners and the record of its dimension is loaded.
     * Called once per chunk the placement touches, possibly off the server thread.
     */
    public static void record(WorldGenLevel level, StructureTemplate template, BlockPos pos,
                              StructurePlaceSettings settings) {
        // The map is only read here, so a placement in a dimension whose record is not loaded is
        // dropped.
        KingdomGuards guards = LOADED.get(level.m_6018_().m_46472_());
        if (guards == null) {
            return;
        }
        // The template maps its spawners to world positions with the same position and settings
        // it was placed with.
        long[] spawners = template.m_74603_(pos, settings, ModDungeon.ENEMY_SPAWNER.get()).stream()
                .mapToLong(info -> info.f_74675_().m_121878_()).toArray();
        // Templates without spawners are not stored and never guard anything.
        if (spawners.length > 0) {
            // Keyed by placement position, so the repeat call from each further chunk of the same
            // placement is dropped in add.
            guards.add(pos.m_121878_(), new Guarded(template.m_74633_(settings, pos), spawners));
        }
    }

    /**
     * Synchronized because worldgen may add from another thread while saving or protection checks
     * read the map.
     */
    private synchronized void add(long key, Guarded guarded) {
        if (placements.putIfAbsent(key, guarded) == null) {
            // The record is marked dirty only for a new placement, so repeated chunk calls do not
            // force extra saves.
            m_77762_();
        }
    }

    /** True while pos lies in a guarded template with a spawner whose boss is not yet beaten. */
    public synchronized boolean isProtected(ServerLevel level, BlockPos pos) {
        DefeatedBosses defeated = DefeatedBosses.get(level);
        // This scans every placement. A position inside several boxes is protected if any of them
        // still has an undefeated spawner.
        for (Guarded guarded : placements.values()) {
            if (!guarded.box().m_71051_(pos)) {
                continue;
            }
            for (long spawner : guarded.guards()) {
                // One undefeated spawner keeps the whole box protected.
                if (!defeated.contains(BlockPos.m_122022_(spawner))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static KingdomGuards load(CompoundTag tag) {
        KingdomGuards data = new KingdomGuards();
        // Type 10 selects compound entries; a list of any other type reads as empty.
        for (Tag raw : tag.m_128437_("Guarded", 10)) {
            CompoundTag entry = (CompoundTag) raw;
            // The packed min and max corners rebuild the same box that was saved.
            BoundingBox box = BoundingBox.m_162375_(BlockPos.m_122022_(entry.m_128454_("Min")),
                    BlockPos.m_122022_(entry.m_128454_("Max")));
            // Loaded entries bypass add, so reading never marks the record dirty.
            data.placements.put(entry.m_128454_("Origin"), new Guarded(box, entry.m_128467_("Guards")));
        }
        return data;
    }

    @Override
    public synchronized CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        // The LinkedHashMap's insertion order carries over into the saved list.
        placements.forEach((origin, guarded) -> {
            BoundingBox box = guarded.box();
            CompoundTag entry = new CompoundTag();
            entry.m_128356_("Origin", origin);
            entry.m_128356_("Min", new BlockPos(box.m_162395_(), box.m_162396_(), box.m_162398_()).m_121878_());
            entry.m_128356_("Max", new BlockPos(box.m_162399_(), box.m_162400_(), box.m_162401_()).m_121878_());
            entry.m_128365_("Guards", new LongArrayTag(guarded.guards()));
            list.add(entry);
        });
        tag.m_128365_("Guarded", list);
        return tag;
    }

    /** Loads the record as soon as a server level loads, so worldgen can add to it. */
    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level) {
            get(level);
        }
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // Dropping the entry on unload makes a later get() read the saved data afresh instead
            // of reusing the old instance.
            LOADED.remove(level.m_46472_());
        }
    }
}
