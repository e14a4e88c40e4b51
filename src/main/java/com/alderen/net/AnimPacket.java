/*
 * Sends one move's animation from the server to clients: the entity id and the move's ordinal go
 * out, and the client hands the decoded pair to the move-animation code on its main thread.
 */
package com.alderen.net;

import com.alderen.client.MoveAnimations;
import com.alderen.move.Move;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: plays a move's animation for the given entity. */
public record AnimPacket(int entityId, Move move) {
    public static void encode(AnimPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entityId);
        buf.writeByte(msg.move.ordinal());
    }

    public static AnimPacket decode(FriendlyByteBuf buf) {
        // readByte gives a signed value, and byId turns any byte outside the move list, negative
        // or too large, into WALL_SLIDE.
        return new AnimPacket(buf.m_130242_(), Move.byId(buf.readByte()));
    }

    public static void handle(AnimPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT, () -> () -> MoveAnimations.onPacket(msg)));
        ctx.get().setPacketHandled(true);
    }
}
