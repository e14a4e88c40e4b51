// Stand-in for Minecraft's LocalPlayer: the client's own player with its movement input.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends AbstractClientPlayer {
    public Input f_108618_ = new Input();

    public LocalPlayer(Minecraft minecraft, ClientLevel level, String name) {
        super(level, name);
    }

    @Override public boolean m_7578_() { return true; }
}
