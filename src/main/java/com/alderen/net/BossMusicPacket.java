/*
 * Carries one boolean from server to client, telling whether the boss fight is over, and hands it
 * to the boss-music code.
 */
package com.alderen.net;

import com.alderen.client.BossMusicClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: boss fight music update; {@code cleared} tells whether the fight is over. */
public record BossMusicPacket(boolean cleared) {
    public static void encode(BossMusicPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.cleared);
    }

    public static BossMusicPacket decode(FriendlyByteBuf buf) {
        return new BossMusicPacket(buf.readBoolean());
    }

    public static void handle(BossMusicPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The work is queued onto the main thread, and DistExecutor runs it only on the client, so
        // client classes never load on a dedicated server.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT, () -> () -> BossMusicClient.onPacket(msg.cleared())));
        ctx.get().setPacketHandled(true);
    }
}
