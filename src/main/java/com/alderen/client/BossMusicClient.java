/*
 * Turns boss and boss-cleared packets into two timed tags inside an optional music mod's shared
 * tag set. onPacket sets a countdown for one tag, and the client tick counts both countdowns down.
 * sync then adds or removes each tag to match its countdown and the boss music config option. The
 * tag set is found once by reflection and cached; when it is missing, every sync does nothing.
 */
package com.alderen.client;

import com.mojang.logging.LogUtils;
import com.alderen.PSClientConfig;

import java.util.Set;

import javax.annotation.Nullable;

import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.slf4j.Logger;

/**
 * Bridges boss/victory cues to Reactive Music's custom tags, when that mod is
 * present.
 */
public final class BossMusicClient {
    public static final String BOSS_TAG = "alderen_boss";
    public static final String CLEAR_TAG = "alderen_boss_clear";
    private static final int BOSS_HOLD_TICKS = 40;
    private static final int CLEAR_HOLD_TICKS = 180;
    private static final Logger LOGGER = LogUtils.getLogger();
    private static int bossTicks;
    private static int clearTicks;
    private static boolean lookedUp;
    @Nullable
    private static Set<String> activeTags;

    private BossMusicClient() {
    }

    public static void onPacket(boolean cleared) {
        if (cleared) {
            bossTicks = 0;
            clearTicks = CLEAR_HOLD_TICKS;
        } else if (clearTicks == 0) {
            bossTicks = BOSS_HOLD_TICKS;
        }
        sync();
    }

    /** Whether the optional integration is available and will receive cues. */
    public static boolean reactiveMusicHandles() {
        return tags() != null;
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        // Once both counters reach zero, the tick stops calling sync. The tick that takes a
        // counter from 1 to 0 still syncs, which removes its tag.
        if (event.phase != TickEvent.Phase.END || (bossTicks == 0 && clearTicks == 0)) {
            return;
        }
        if (bossTicks > 0) {
            bossTicks--;
        }
        if (clearTicks > 0) {
            clearTicks--;
        }
        sync();
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        bossTicks = 0;
        clearTicks = 0;
        sync();
    }

    private static void sync() {
        Set<String> tags = tags();
        if (tags == null) {
            return;
        }
        boolean enabled = PSClientConfig.BOSS_MUSIC.get();
        toggle(tags, BOSS_TAG, enabled && bossTicks > 0);
        toggle(tags, CLEAR_TAG, enabled && clearTicks > 0);
    }

    private static void toggle(Set<String> tags, String tag, boolean on) {
        if (on) {
            tags.add(tag);
        } else {
            tags.remove(tag);
        }
    }

    @Nullable
    private static Set<String> tags() {
        // The lookup runs only once. A failed lookup caches null, so the integration is not tried
        // again later.
        if (!lookedUp) {
            lookedUp = true;
            try {
                Class<?> registry = Class.forName("com.pokerider.reactivemusiccustomtags.CustomTagRegistry");
                @SuppressWarnings("unchecked")
                Set<String> tags = (Set<String>) registry.getField("ACTIVE_TAGS").get(null);
                activeTags = tags;
                LOGGER.info("Reactive Music custom tags found: boss music goes through the songpack");
            } catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
                activeTags = null;
            }
        }
        return activeTags;
    }
}
