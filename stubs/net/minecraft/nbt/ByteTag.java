// Stand-in for Minecraft's ByteTag: an NBT byte.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private final byte data;

    private ByteTag(byte data) { this.data = data; }

    /**
     * New tag each call; Minecraft hands out a cached one for every byte.
     */
    public static ByteTag m_128266_(byte data) { return new ByteTag(data); }

    @Override public byte m_7060_() { return 1; }
    @Override public Number m_7740_() { return data; }
    @Override public String toString() { return data + "b"; }
}
