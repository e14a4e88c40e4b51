package com.alderen.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.alderen.core.PowerData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/**
 * Draws the extra-life hearts as a green row above the vanilla health row: each 9x9 icon is a
 * vanilla container with a full or half green heart on top, two points per heart.
 */
public final class GreenHeartsOverlay {

    private static final int U_CONTAINER = 16;
    private static final int U_FULL = 52;
    private static final int U_HALF = 61;

    private GreenHeartsOverlay() {}

    public static void render(ForgeGui gui, GuiGraphics g, float partialTick, int screenWidth,
            int screenHeight) {
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        // Hidden with the HUD off or in modes without survival elements (creative, spectator).
        if (player == null || mc.f_91066_.f_92062_ || !gui.shouldDrawSurvivalElements()) {
            return;
        }
        float extra = PowerData.extraLife(player);
        if (extra <= 0) {
            return;
        }
        // The health row starts 91 pixels left of centre, matching the vanilla hotbar edge.
        int left = screenWidth / 2 - 91;
        int top = screenHeight - gui.leftHeight;
        // Hardcore hearts sit on the row at v = 45.
        int v = player.m_9236_().m_6106_().m_5466_() ? 45 : 0;
        // Rounded up: 3.2 extra life gives 4 points, i.e. two full green hearts.
        int points = Mth.m_14167_(extra);
        RenderSystem.enableBlend();
        // Ten containers always draw; point 2i..2i+1 fills heart i, e.g. 3 points give one full
        // and one half heart.
        for (int i = 0; i < 10; i++) {
            int x = left + i * 8;
            g.m_280218_(GreenHeartTexture.VANILLA_ICONS, x, top, U_CONTAINER, v, 9, 9);
            int remaining = points - i * 2;
            if (remaining >= 2) {
                g.m_280218_(GreenHeartTexture.GREEN_ICONS, x, top, U_FULL, v, 9, 9);
            } else if (remaining == 1) {
                g.m_280218_(GreenHeartTexture.GREEN_ICONS, x, top, U_HALF, v, 9, 9);
            }
        }
        RenderSystem.disableBlend();
        // Claims this 10-pixel row so overlays drawn after it sit above.
        gui.leftHeight += 10;
    }
}
