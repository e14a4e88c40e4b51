/*
 * Carries an entity id and a scale from server to the clients tracking that entity, which apply
 * the scale to the matching entity in their loaded level.
 */
package com.alderen.net;

import com.alderen.pokemon.CobblemonBridge;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record PokemonSizeSyncPacket(int entityId, float scale) {
    public static void encode(PokemonSizeSyncPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entityId);
        buf.writeFloat(msg.scale);
    }

    public static PokemonSizeSyncPacket decode(FriendlyByteBuf buf) {
        return new PokemonSizeSyncPacket(buf.m_130242_(), buf.readFloat());
    }

    public static void handle(PokemonSizeSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT, () -> () -> apply(msg)));
        ctx.get().setPacketHandled(true);
    }

    private static void apply(PokemonSizeSyncPacket msg) {
        // With no world loaded there is nothing to scale, so the packet is ignored.
        if (Minecraft.m_91087_().f_91073_ == null) return;
        Entity entity = Minecraft.m_91087_().f_91073_.m_6815_(msg.entityId());
        // An id this client no longer knows, or never saw, leaves the scale unapplied.
        if (entity == null) return;
        CobblemonBridge.setScale(entity, msg.scale());
        entity.m_6210_();
    }
}
