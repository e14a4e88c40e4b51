// Stand-in for Minecraft's BossEvent: a boss bar; name and progress are sent to no screen here.
package net.minecraft.world;

import java.util.UUID;
import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    public BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
    }

    /**
     * Name and progress are dropped here, unlike Minecraft.
     */
    public void m_6456_(Component name) {}
    public void m_142711_(float progress) {}

    public enum BossBarColor {
        PINK, BLUE, RED, GREEN, YELLOW, PURPLE
    }

    public enum BossBarOverlay {
        NOTCHED_10
    }
}
