package com.alderen.client;

import com.alderen.core.PowerData;
import com.alderen.core.PowerState;
import com.alderen.net.PowerSyncPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Applies server power packets to the locally known player entity. */
public final class ClientPackets {
    private ClientPackets() {
    }

    public static void apply(PowerSyncPacket msg) {
        // Packets can arrive with no client world loaded, for example while logging in or out.
        if (Minecraft.m_91087_().f_91073_ == null) {
            return;
        }
        Entity entity = Minecraft.m_91087_().f_91073_.m_6815_(msg.entityId());
        // Entity may be unknown or not a player on this client; such packets are dropped.
        if (entity instanceof Player player) {
            // Dimensions are refreshed on every sync so the new state's size applies.
            PowerData.setState(player, PowerState.byId(msg.state()));
            PowerData.setExtraLife(player, msg.extraLife());
            StarEffects.onSync(player, msg.starTicks());
            // Refreshes dimensions after the state change so the new power's hitbox size applies.
            player.m_6210_();
        }
    }
}
