// Stand-in for Minecraft's DoubleTag: an NBT double.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    private final double data;

    private DoubleTag(double data) { this.data = data; }

    /**
     * New tag each call; Minecraft shares one tag for 0.0.
     */
    public static DoubleTag m_128500_(double data) { return new DoubleTag(data); }

    @Override public byte m_7060_() { return 6; }
    @Override public Number m_7740_() { return data; }
    @Override public String toString() { return data + "d"; }
}
