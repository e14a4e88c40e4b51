/*
 * Shakes the camera briefly. start arms an 8 tick countdown, and the client tick lowers it. While
 * ticks remain, each camera-angle event adds fading sine offsets to pitch and roll.
 */
package com.alderen.client;

import com.alderen.PSClientConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Short, fading camera roll and pitch shake.
 */
public final class CameraShake {
    private static final int LENGTH = 8;
    private static int ticksLeft;

    private CameraShake() {
    }

    /** Kick off one shake, never stacking on a running one. */
    static void start() {
        if (PSClientConfig.CAMERA_SHAKE.get()) {
            ticksLeft = LENGTH;
        }
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END && ticksLeft > 0) {
            ticksLeft--;
        }
    }

    @SubscribeEvent
    public static void onAngles(ViewportEvent.ComputeCameraAngles event) {
        Minecraft mc = Minecraft.m_91087_();
        if (ticksLeft <= 0 || mc.f_91074_ == null) {
            return;
        }
        // Linear fade, two offset sines on pitch and roll.
        float partial = (float) event.getPartialTick();
        // Fades smoothly between ticks: with 8 ticks left and a partial tick of 0.5, power is 7.5
        // / 8, about 0.94, and it falls to 0 as the last tick ends.
        float power = Math.max(0f, ticksLeft - partial) / LENGTH;
        float time = mc.f_91074_.f_19797_ + partial;
        // The different frequencies, 2.7 and 3.4 per tick, keep pitch and roll out of step with
        // each other.
        event.setPitch(event.getPitch() + Mth.m_14031_(time * 2.7f) * 1.8f * power);
        event.setRoll(event.getRoll() + Mth.m_14031_(time * 3.4f) * 1.4f * power);
    }
}
