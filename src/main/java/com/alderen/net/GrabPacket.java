/*
 * Carries a grab or release request from client to server, where it becomes either a grab of an
 * entity looked up by id or a release with a throw power.
 */
package com.alderen.net;

import com.alderen.core.Grab;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

/** Client → server: the player grabs {@code entityId}, or releases the held
 *  entity with a throw {@code power}. */
public record GrabPacket(boolean release, int entityId, float power) {
    /**
     * A grab fixes power at 1 and a release fixes the id at -1; handle reads only the field its
     * branch needs.
     */
    public static GrabPacket grab(int entityId) { return new GrabPacket(false, entityId, 1f); }
    public static GrabPacket release(float power) { return new GrabPacket(true, -1, power); }

    public static void encode(GrabPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.release);
        buf.m_130130_(msg.entityId);
        buf.writeFloat(msg.power);
    }

    public static GrabPacket decode(FriendlyByteBuf buf) {
        return new GrabPacket(buf.readBoolean(), buf.m_130242_(), buf.readFloat());
    }

    public static void handle(GrabPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        if (player != null) {
            ctx.get().enqueueWork(() -> {
                if (msg.release) {
                    Grab.release(player, msg.power);
                } else {
                    // The id is resolved in the sender's own level; an unknown id gives null and
                    // the grab is dropped.
                    Entity target = player.m_9236_().m_6815_(msg.entityId);
                    if (target != null) Grab.grab(player, target);
                }
            });
        }
        ctx.get().setPacketHandled(true);
    }
}
