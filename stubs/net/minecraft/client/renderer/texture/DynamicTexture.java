// Stand-in for Minecraft's DynamicTexture: a texture made from an in-memory image (the image is not kept).
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    /**
     * Discards the image; Minecraft's keeps and uploads it.
     */
    public DynamicTexture(NativeImage pixels) { }
}
