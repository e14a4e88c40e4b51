// Stand-in for Minecraft's ServerBossEvent: a boss bar with its progress, name, visibility and watching players.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private Component name;
    private float progress = 1.0F;
    private boolean visible = true;

    public ServerBossEvent(Component name, BossEvent.BossBarColor color, BossEvent.BossBarOverlay overlay) {
        super(UUID.randomUUID(), name, color, overlay);
        this.name = name;
    }

    /**
     * These setters only store the value here, whereas Minecraft's also send boss bar update
     * packets to the watching players.
     */
    public void m_142711_(float progress) { this.progress = progress; }
    public float progress() { return progress; }
    public void m_6456_(Component name) { this.name = name; }
    public Component name() { return name; }
    public void m_6543_(ServerPlayer player) { players.add(player); }
    public void m_6539_(ServerPlayer player) { players.remove(player); }
    public void m_8321_(boolean visible) { this.visible = visible; }
    public boolean isVisible() { return visible; }
    public Collection<ServerPlayer> getPlayers() { return players; }
}
