// Stand-in for Minecraft's TextureManager: textures registered by id in a map.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    public void m_118495_(ResourceLocation id, AbstractTexture texture) {
        AbstractTexture old = textures.put(id, texture);
        if (old != null && old != texture) {
            old.close();
        }
    }

    /**
     * Unknown ids give null here; Minecraft loads and registers them instead.
     */
    @Nullable
    public AbstractTexture getTexture(ResourceLocation id) { return textures.get(id); }
}
