// Stand-in for Minecraft's LongTag: an NBT long.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private final long data;

    private LongTag(long data) { this.data = data; }

    /**
     * New tag each call; Minecraft reuses cached tags from -128 to 1024.
     */
    public static LongTag m_128882_(long data) { return new LongTag(data); }

    @Override public byte m_7060_() { return 4; }
    @Override public Number m_7740_() { return data; }
    @Override public String toString() { return data + "L"; }
}
