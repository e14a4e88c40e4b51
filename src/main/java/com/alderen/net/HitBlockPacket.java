/*
 * Carries a punched block's position from client to server, where ServerMoves.hitBlock rechecks
 * the claim on the main thread before bumping.
 */
package com.alderen.net;

import com.alderen.move.ServerMoves;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → server: "I just punched THIS block" — the server checks the claim
 *  before bumping it. */
public record HitBlockPacket(BlockPos pos) {
    public static void encode(HitBlockPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
    }

    public static HitBlockPacket decode(FriendlyByteBuf buf) {
        return new HitBlockPacket(buf.m_130135_());
    }

    public static void handle(HitBlockPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();

        // A null sender means no server player sent it, so the claim is dropped; the packet is
        // marked handled either way.
        if (player != null) {
            ctx.get().enqueueWork(() -> ServerMoves.hitBlock(player, msg.pos));
        }
        ctx.get().setPacketHandled(true);
    }
}
