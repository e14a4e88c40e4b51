// Stand-in for Minecraft's Packet: a message sent to a connection (no sockets here: sending records it).
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
}
