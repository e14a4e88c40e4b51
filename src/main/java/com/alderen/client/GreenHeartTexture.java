package com.alderen.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

/**
 * Builds the green heart sheet on every resource reload: the current vanilla icons (so resource
 * packs are honoured) with the red of the hearts turned green, registered as a dynamic texture in
 * the same 256x256 layout. Without a readable vanilla sheet the texture stays blank.
 */
public class GreenHeartTexture implements ResourceManagerReloadListener {

    public static final ResourceLocation VANILLA_ICONS = new ResourceLocation("textures/gui/icons.png");
    public static final ResourceLocation GREEN_ICONS = new ResourceLocation("alderen", "textures/gui/green_icons.png");

    @Override
    public void m_6213_(ResourceManager manager) {
        // A missing resource gives the same blank 256x256 image as an unreadable one.
        NativeImage image = manager.m_213713_(VANILLA_ICONS).map(GreenHeartTexture::recolour)
                .orElseGet(() -> new NativeImage(256, 256, true));
        // Registering under the same location on each reload replaces the texture built on the
        // previous reload.
        Minecraft.m_91087_().m_91097_().m_118495_(GREEN_ICONS, new DynamicTexture(image));
    }

    private static NativeImage recolour(Resource resource) {
        try (InputStream in = resource.m_215507_()) {
            // The image keeps whatever size the pack supplies, and the loops use its real width
            // and height.
            NativeImage image = NativeImage.m_85058_(in);
            for (int y = 0; y < image.m_85084_(); y++) {
                for (int x = 0; x < image.m_84982_(); x++) {
                    // Pixels are ABGR; only red-dominated pixels (the hearts) swap red and green.
                    int c = image.m_84985_(x, y);
                    // In ABGR the lowest byte is red.
                    int r = c & 0xFF;
                    int g = (c >> 8) & 0xFF;
                    // For example, red 200, green 50, blue 40 becomes red 50, green 200, blue 40.
                    // A pixel where red ties with green or blue is left alone.
                    if (r > g && r > ((c >> 16) & 0xFF)) {
                        // Alpha and blue, the top 16 bits, are kept; the old red moves to the
                        // green byte and the old green to the red byte.
                        image.m_84988_(x, y, (c & 0xFFFF0000) | (r << 8) | g);
                    }
                }
            }
            return image;
        } catch (IOException e) {
            // An unreadable sheet leaves a blank texture, so only the containers show.
            return new NativeImage(256, 256, true);
        }
    }
}
