package com.alderen.net;

import com.alderen.core.PowerAttacks;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → server: "I pressed the power key" — carries nothing; the server decides from the
 *  player's power what, if anything, comes out. */
public record ThrowFireballPacket() {
    public static void handle(ThrowFireballPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();

        // With no sender, no work is queued, but the packet is still marked handled.
        if (player != null) {
            // The attack runs later on the server thread rather than on the network thread.
            ctx.get().enqueueWork(() -> PowerAttacks.use(player));
        }
        ctx.get().setPacketHandled(true);
    }
}
