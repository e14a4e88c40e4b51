package com.alderen.dungeon;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public final class DungeonLayout {

    /**
     * 128 blocks across is four 32-block tiles per side.
     */
    public static final int SIZE = 128;
    public static final int TILE = 32;
    public static final int HEIGHT = 104;

    /** Playable Y range per level, level 1 = top (entrance deck) .. 5 = bottom (boss floor). */
    public static final int[][] LEVEL_Y = {
            {68, 103}, // level 1: entrance deck
            {50, 67},  // level 2
            {32, 49},  // level 3
            {16, 31},  // level 4
            {0, 15},   // level 5: boss floor
    };

    public static final int TOP_MARGIN = 8;

    /** Structure-local position of the landing pipe on the entrance deck. */
    public static final int ENTRANCE_X = 64;
    public static final int ENTRANCE_Z = 8;
    /**
     * Y 97 lies in level 1's range of 68 to 103.
     */
    public static final int LANDING_PIPE_Y = 97;

    /** Structure-local position of the boss spawner, on the level-5 floor. */
    public static final int BOSS_SPAWNER_X = 48;
    /**
     * Y 3 lies in level 5's range of 0 to 15.
     */
    public static final int BOSS_SPAWNER_Y = 3;
    public static final int BOSS_SPAWNER_Z = 48;

    private DungeonLayout() {
    }

    /**
     * For example, tile(2, 1, 3) gives alderen:underworld_pipe/l2_1_3.
     */
    public static ResourceLocation tile(int level, int x, int z) {
        return new ResourceLocation("alderen", "underworld_pipe/l" + level + "_" + x + "_" + z);
    }

    public static BlockPos landingPipeLocal() {
        return new BlockPos(ENTRANCE_X, LANDING_PIPE_Y, ENTRANCE_Z);
    }

    public static BlockPos bossSpawnerLocal() {
        return new BlockPos(BOSS_SPAWNER_X, BOSS_SPAWNER_Y, BOSS_SPAWNER_Z);
    }
}
