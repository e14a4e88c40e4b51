// Stand-in for Minecraft's IntTag: an NBT int.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) { this.data = data; }

    /**
     * New tag each call; Minecraft reuses cached tags from -128 to 1024.
     */
    public static IntTag m_128679_(int data) { return new IntTag(data); }

    @Override public byte m_7060_() { return 3; }
    @Override public Number m_7740_() { return data; }
    @Override public String toString() { return data + ""; }
}
