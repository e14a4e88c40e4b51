// Stand-in for Blaze3D's BufferBuilder: takes vertices and drops them (nothing is uploaded).
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    @Override public VertexConsumer m_5483_(double x, double y, double z) { return this; }
    @Override public VertexConsumer m_6122_(int red, int green, int blue, int alpha) { return this; }
    @Override public VertexConsumer m_7421_(float u, float v) { return this; }
    @Override public VertexConsumer m_7122_(int u, int v) { return this; }
    @Override public VertexConsumer m_7120_(int u, int v) { return this; }
    @Override public VertexConsumer m_5601_(float x, float y, float z) { return this; }
    @Override public void m_5752_() { }
    /**
     * Ignored in this stub; the real builder then gives every vertex this color.
     */
    @Override public void m_7404_(int red, int green, int blue, int alpha) {}
    @Override public void m_141991_() {}
}
