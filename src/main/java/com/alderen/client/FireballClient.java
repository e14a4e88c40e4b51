package com.alderen.client;

import com.alderen.net.PSNetwork;
import com.alderen.net.ThrowFireballPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * The power key on this side of the wire: a press first goes to the client-side power moves
 * (propeller spin, Tanooki flutter); a press they do not consume asks the server to use the held
 * power's attack.
 */
public final class FireballClient {

    private FireballClient() {}

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so presses are read once per tick rather than twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Drains all queued presses; without a player they are consumed and ignored.
        while (ClientSetup.FIREBALL_KEY.m_90859_()) {
            if (player != null && !PowerMovesClient.onPowerKey(player)) {
                // Each unconsumed press sends its own packet, so several presses within one tick
                // all reach the server.
                PSNetwork.toServer(new ThrowFireballPacket());
            }
        }
    }
}
