// Stand-in for Minecraft's GuiGraphics: records every draw call (texture blits, text, fills) in a list.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Draw calls are only appended to draws here, while the game's GuiGraphics renders them and keeps
 * no such list.
 */
public class GuiGraphics {
    public final List<Draw> draws = new ArrayList<>();

    public record Draw(String kind, @Nullable ResourceLocation texture, @Nullable String text,
                       int x, int y, int u, int v, int width, int height, int color) {
    }

    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        draws.add(new Draw("blit", texture, null, x, y, u, v, width, height, -1));
    }

    public int m_280653_(Font font, Component text, int x, int y, int color) {
        String s = text.getString();
        draws.add(new Draw("centered_text", null, s, x, y, 0, 0, font.width(s), font.lineHeight, color));
        return x + font.width(s) / 2;
    }

    public void fill(String kind, int x1, int y1, int x2, int y2, int color, @Nullable String text) {
        draws.add(new Draw(kind, null, text, x1, y1, 0, 0, x2 - x1, y2 - y1, color));
    }
}
