// Stand-in for Minecraft's AbstractTexture: a texture the TextureManager can hold (no GPU upload).
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    /**
     * Releases no GPU texture, unlike Minecraft's.
     */
    @Override
    public void close() {
    }
}
