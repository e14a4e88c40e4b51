// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; sent packets are recorded, no socket.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final List<Packet<?>> sentPackets = new ArrayList<>();
    private int f_9737_;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
    }

    /**
     * Only records the packet; Minecraft sends it over the player's network connection.
     */
    public void m_9829_(Packet<?> packet) { sentPackets.add(packet); }
    public List<Packet<?>> sentPackets() { return sentPackets; }
    public int aboveGroundTickCount() { return f_9737_; }
}
