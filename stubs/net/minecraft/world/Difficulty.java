// Stand-in for Minecraft's Difficulty: the world difficulty.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL(0), NORMAL(2);

    private final int id;

    Difficulty(int id) { this.id = id; }

    public int m_19028_() { return id; }
}
