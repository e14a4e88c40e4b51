package com.alderen.net;

import com.alderen.move.Move;
import com.alderen.move.ServerMoves;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → server: "I just performed this move" — carries nothing else, the
 *  server re-validates everything it acts on and supplies the sounds. */
public record MovePacket(Move move) {
    public static void encode(MovePacket msg, FriendlyByteBuf buf) {
        // Only the ordinal is sent; the server derives sound and checks from its own Move table.
        buf.writeByte(msg.move.ordinal());
    }

    public static MovePacket decode(FriendlyByteBuf buf) {
        // Unknown ids become WALL_SLIDE rather than failing the decode.
        return new MovePacket(Move.byId(buf.readByte()));
    }

    public static void handle(MovePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();

        if (player != null) {
            ctx.get().enqueueWork(() -> ServerMoves.handle(player, msg.move));
        }
        ctx.get().setPacketHandled(true);
    }
}
