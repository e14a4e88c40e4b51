/*
 * Copies a player's power state, extra life and star ticks from server to clients, which pass the
 * decoded record to ClientPackets.apply on their main thread.
 */
package com.alderen.net;

import com.alderen.client.ClientPackets;
import com.alderen.core.PowerData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record PowerSyncPacket(int entityId, byte state, float extraLife, int starTicks) {

    public static PowerSyncPacket of(Player player) {
        // The state is sent as its enum ordinal in one byte, so both sides must declare power
        // states in the same order.
        return new PowerSyncPacket(player.m_19879_(),
                (byte) PowerData.state(player).ordinal(),
                PowerData.extraLife(player), PowerData.starTicks(player));
    }

    public static void encode(PowerSyncPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entityId);
        buf.writeByte(msg.state);
        buf.writeFloat(msg.extraLife);
        buf.m_130130_(msg.starTicks);
    }

    public static PowerSyncPacket decode(FriendlyByteBuf buf) {
        // Reads mirror encode's order, id, state, extra life, star ticks; changing one side alone
        // shifts every later field.
        return new PowerSyncPacket(buf.m_130242_(), buf.readByte(), buf.readFloat(), buf.m_130242_());
    }

    public static void handle(PowerSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT, () -> () -> ClientPackets.apply(msg)));
        ctx.get().setPacketHandled(true);
    }
}
