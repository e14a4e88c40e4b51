package com.alderen.dungeon;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Saved record of defeated boss spawners, keyed by the spawner's world position.
 */
public final class DefeatedBosses extends SavedData {

    private static final String NAME = "alderen_defeated_bosses";

    /**
     * Positions are stored as packed longs, the same encoding as the saved array.
     */
    private final LongOpenHashSet spawners = new LongOpenHashSet();

    public static DefeatedBosses get(ServerLevel level) {
        // Loaded once and cached by the level's data storage; a fresh empty record is made when
        // none is saved.
        return level.m_8895_().m_164861_(DefeatedBosses::load, DefeatedBosses::new, NAME);
    }

    private static DefeatedBosses load(CompoundTag tag) {
        DefeatedBosses data = new DefeatedBosses();
        // A missing "Spawners" tag reads as an empty array, so the set stays empty.
        for (long pos : tag.m_128467_("Spawners")) {
            data.spawners.add(pos);
        }
        return data;
    }

    /** True if this spawner's boss has already been defeated. */
    public boolean contains(BlockPos spawner) {
        return spawners.contains(spawner.m_121878_());
    }

    /** Records a defeat. Idempotent - re-defeating doesn't re-dirty the save. */
    public void add(BlockPos spawner) {
        if (spawners.add(spawner.m_121878_())) {
            m_77762_();
        }
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Key and encoding must match what load reads back.
        tag.m_128365_("Spawners", new LongArrayTag(spawners.toLongArray()));
        return tag;
    }
}
