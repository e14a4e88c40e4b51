package com.alderen.client;

import com.mojang.logging.LogUtils;
import com.alderen.PSClientConfig;
import com.alderen.client.anim.PlayerAnimatorBridge;
import com.alderen.move.Move;
import com.alderen.net.AnimPacket;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

/**
 * Client side of the move animations: a move is played on a player as a playerAnimator keyframe
 * clip when that mod is installed and enabled, with the built-in body animations
 * ({@link BodyAnimations}) as the fallback. Also keeps held poses from running forever and
 * shakes the camera on a ground-pound landing.
 */
public final class MoveAnimations {

    public static final String PLAYER_ANIMATOR = "playeranimator";
    private static final Logger LOGGER = LogUtils.getLogger();

    /** Upper bound on how long a held pose runs before it is stopped. */
    private static final int MAX_HOLD_TICKS = 60;

    /** Players whose held pose runs, mapped to their tick count when it started. */
    private static final Map<Integer, Integer> HELD = new HashMap<>();

    /**
     * Set once during client setup on the main thread; false until then.
     */
    private static boolean available;

    private MoveAnimations() {}

    public static void init() {
        available = ModList.get().isLoaded(PLAYER_ANIMATOR);
        if (available) {
            PlayerAnimatorBridge.register();
        }
        LOGGER.info("Power Shrooms move animations: {}",
                available ? "playerAnimator found (keyframes), built-in body animations as fallback"
                        : "playerAnimator not installed, using built-in body animations");
    }

    /** Whether playerAnimator is installed. */
    public static boolean playerAnimatorAvailable() {
        return available;
    }

    public static void play(Entity entity, Move move) {
        if (!(entity instanceof AbstractClientPlayer player)) {
            return;
        }
        boolean hold = move.held();
        // Keyframes need the mod present, the config on, a clip name, and the bridge to accept it;
        // any failure falls back.
        boolean keyframed = available && PSClientConfig.PLAYER_ANIMATOR.get()
                && move.animation != null
                && PlayerAnimatorBridge.play(player, move.animation, hold);
        if (keyframed && hold) {
            // Stores the start tick count so the watch can measure age without its own timer.
            HELD.put(player.m_19879_(), player.f_19797_);
        }
        // Keyframed and body animations are exclusive, so a move never plays both ways.
        if (!keyframed && PSClientConfig.BODY_ANIMATIONS.get()) {
            BodyAnimations.play(player, move);
        }
        // The ground pound's shake: for the local player only.
        if (move == Move.GROUND_POUND_LAND && player == Minecraft.m_91087_().f_91074_) {
            CameraShake.start();
        }
    }

    /**
     * The held-pose watch: a held pose stops once the player is on the ground or in water (after
     * the first few ticks), or after {@link #MAX_HOLD_TICKS}. Entries for players no longer in the
     * level are dropped.
     */
    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        // Returns before touching the level when nothing is held.
        if (event.phase != TickEvent.Phase.END || HELD.isEmpty()) {
            return;
        }
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        for (Iterator<Map.Entry<Integer, Integer>> it = HELD.entrySet().iterator(); it.hasNext();) {
            var held = it.next();
            // With no level, every entry is dropped.
            Entity entity = level == null ? null : level.m_6815_(held.getKey());
            if (!(entity instanceof AbstractClientPlayer player)) {
                it.remove();
                continue;
            }
            int age = player.f_19797_ - held.getValue();
            // The first 3 ticks are ignored so a pose started while grounded, e.g. a jump, is not
            // cut at once; 60 ticks is three seconds.
            if ((age > 3 && (player.m_20096_() || player.m_20069_()))
                    || age > MAX_HOLD_TICKS) {
                PlayerAnimatorBridge.stop(player);
                it.remove();
            }
        }
    }

    /** Packet handler: plays the move on the entity. */
    public static void onPacket(AnimPacket msg) {
        if (Minecraft.m_91087_().f_91073_ == null) {
            return;
        }
        // Ids for entities not loaded on this client are ignored.
        Entity entity = Minecraft.m_91087_().f_91073_.m_6815_(msg.entityId());
        if (entity != null) {
            play(entity, msg.move());
        }
    }
}
