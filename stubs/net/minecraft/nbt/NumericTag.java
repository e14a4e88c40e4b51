// Stand-in for Minecraft's NumericTag: an NBT number readable as any numeric type.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract Number m_7740_();
    public long m_7046_() { return m_7740_().longValue(); }
    public int m_7047_() { return m_7740_().intValue(); }
    public short m_7053_() { return m_7740_().shortValue(); }
    public byte m_7063_() { return m_7740_().byteValue(); }
    public double m_7061_() { return m_7740_().doubleValue(); }
    public float m_7057_() { return m_7740_().floatValue(); }
    @Override public Tag m_6426_() { return this; }
    /**
     * Boxed equals: NaN matches NaN and -0.0 differs from 0.0, unlike Minecraft's == comparison.
     */
    @Override public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((NumericTag) o).m_7740_().equals(m_7740_()); }
    @Override public int hashCode() { return m_7740_().hashCode(); }
    @Override public String toString() { return m_7740_().toString(); }
}
