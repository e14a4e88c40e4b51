// Stand-in for Minecraft's Tag: an NBT value.
package net.minecraft.nbt;

public interface Tag {
    byte f_178193_ = 1, f_178194_ = 2, f_178195_ = 3, f_178196_ = 4, f_178197_ = 5, f_178198_ = 6, f_178199_ = 7, f_178200_ = 8, f_178201_ = 9, f_178202_ = 10, f_178203_ = 11, f_178204_ = 12, f_178205_ = 99;

    byte m_7060_();
    Tag m_6426_();
    default String m_7916_() { return toString(); }
}
