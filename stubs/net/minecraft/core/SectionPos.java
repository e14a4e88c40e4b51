// Stand-in for Minecraft's SectionPos: conversions between block and 16-block section coordinates.
package net.minecraft.core;

public final class SectionPos {
    private SectionPos() {}
    public static int m_123171_(int block) { return block >> 4; }
    public static int m_123223_(int section) { return section << 4; }
}
