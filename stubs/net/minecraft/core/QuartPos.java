// Stand-in for Minecraft's QuartPos: conversions between block and biome-quart coordinates.
package net.minecraft.core;

public final class QuartPos {
    private QuartPos() {}
    public static int m_175400_(int block) { return block >> 2; }
}
