// Stand-in for Minecraft's Difficulty: the world difficulty.
package net.minecraft.world;

public enum Difficulty {
    /**
     * Lacks EASY and HARD, unlike Minecraft.
     */
    PEACEFUL, NORMAL
}
