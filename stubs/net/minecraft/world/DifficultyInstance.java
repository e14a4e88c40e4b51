// Stand-in for Minecraft's DifficultyInstance: the local difficulty handed to spawn callbacks (holds nothing).
package net.minecraft.world;

public class DifficultyInstance {
    /**
     * Ignores every argument; Minecraft computes a local difficulty.
     */
    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
    }
}
