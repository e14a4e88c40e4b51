/*
 * Carries a player's grab mode and a throw flag from server to clients, which apply it on their
 * main thread.
 */
package com.alderen.net;

import com.alderen.client.GrabClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: {@code playerId}'s grab state — mode, and whether they just
 *  threw what they held. */
public record GrabStatePacket(int playerId, byte mode, boolean threw) {
    public static void encode(GrabStatePacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.playerId);
        // Mode is one signed byte on the wire; the senders cast their int mode to byte, so only
        // modes from -128 to 127 arrive unchanged.
        buf.writeByte(msg.mode);
        buf.writeBoolean(msg.threw);
    }

    public static GrabStatePacket decode(FriendlyByteBuf buf) {
        return new GrabStatePacket(buf.m_130242_(), buf.readByte(), buf.readBoolean());
    }

    public static void handle(GrabStatePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT, () -> () -> GrabClient.onState(msg)));
        ctx.get().setPacketHandled(true);
    }
}
