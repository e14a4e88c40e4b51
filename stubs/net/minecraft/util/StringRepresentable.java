// Stand-in for Minecraft's StringRepresentable: a value with a serialized name (enum block-state values).
package net.minecraft.util;

public interface StringRepresentable {
    String m_7912_();
}
