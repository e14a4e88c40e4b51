// Stand-in for Forge's ForgeGui: the HUD with the left/right row heights overlays stack on.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;

public class ForgeGui extends Gui {
    public int leftHeight = 39;
    private boolean survivalElements = true;

    public ForgeGui(Minecraft mc) {
        super(mc, mc.m_91291_());
    }

    /**
     * Always true; Forge checks the game mode.
     */
    public boolean shouldDrawSurvivalElements() {
        return survivalElements;
    }
}
