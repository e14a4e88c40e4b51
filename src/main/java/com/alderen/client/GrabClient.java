package com.alderen.client;

import com.alderen.PSClientConfig;
import com.alderen.client.anim.PlayerAnimatorBridge;
import com.alderen.core.Grab;
import com.alderen.entity.BowserEntity;
import com.alderen.item.MarioCapItem;
import com.alderen.net.GrabPacket;
import com.alderen.net.GrabStatePacket;
import com.alderen.net.PSNetwork;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * The grab mechanic, on this side of the wire. The grab key, or a right click with an empty main
 * hand, grabs the entity at the crosshair; while carrying, the next press or click throws it.
 * Each player's carry mode is remembered by entity id, so the playerAnimator carry pose can be
 * played and restored.
 */
public final class GrabClient {

    /** player entity id to carry mode (2 plays the swing pose, others the carry pose). */
    private static final Map<Integer, Integer> MODES = new HashMap<>();

    private GrabClient() {}

    /** The remembered carry mode for a player (0 empty handed). */
    public static int mode(AbstractClientPlayer player) {
        // Keyed by entity id, so modes are per-player and lost meaning once the world changes
        // (cleared on leaving).
        return MODES.getOrDefault(player.m_19879_(), Grab.NONE);
    }

    /** Whether the local player is carrying something. */
    public static boolean holding() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // False with no local player, e.g. on the title screen.
        return player != null && mode(player) != Grab.NONE;
    }

    private static boolean enabled(LocalPlayer player) {
        return PSClientConfig.GRAB.get() && MovesetClient.movesetActive(player)
                && MarioCapItem.isWorn(player);
    }

    /** Whether the target can be grabbed. */
    private static boolean grabbable(Entity target) {
        // Bowser is grabbable regardless of tag; tagged entities are excluded if they count as
        // pets.
        return (target instanceof BowserEntity
                || target.m_6095_().m_204039_(Grab.GRABBABLE) && !Grab.isPet(target));
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // Client side, main hand, local player and an empty main hand only; otherwise vanilla
        // interaction proceeds.
        if (!event.getLevel().f_46443_ || event.getHand() != InteractionHand.MAIN_HAND
                || !(event.getEntity() instanceof LocalPlayer player)
                || !player.m_21205_().m_41619_()) {
            return;
        }
        // While carrying, any entity click throws, even if grabbing is disabled or the target is
        // not grabbable.
        if (holding()) {
            throwNow();
        } else {
            if (!enabled(player) || !grabbable(event.getTarget())) {
                return;
            }
            PSNetwork.toServer(GrabPacket.grab(event.getTarget().m_19879_()));
        }
        // Cancelling with SUCCESS stops the vanilla interaction and the server-bound use packet
        // for this click.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    @SubscribeEvent
    public static void onRightClickEmpty(PlayerInteractEvent.RightClickEmpty event) {
        // RightClickEmpty cannot be cancelled, so it only throws.
        if (event.getHand() == InteractionHand.MAIN_HAND && event.getEntity() instanceof LocalPlayer
                && holding()) {
            throwNow();
        }
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!event.getLevel().f_46443_ || event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        // Only throws with an empty main hand, so holding an item still lets block use go through.
        if (holding() && event.getEntity().m_21205_().m_41619_()) {
            throwNow();
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Drains all queued grab presses; without a player they are consumed and ignored.
        while (ClientSetup.GRAB_KEY.m_90859_()) {
            if (player == null) {
                continue;
            }
            if (holding()) {
                throwNow();
            } else if (enabled(player) && mc.f_91076_ != null && grabbable(mc.f_91076_)) {
                PSNetwork.toServer(GrabPacket.grab(mc.f_91076_.m_19879_()));
            }
        }
        // No level means the player left the world; stale entity ids are forgotten.
        if (mc.f_91073_ == null) {
            MODES.clear();
            return;
        }
        // Restores the remembered carry pose on holders whose animation is no longer playing.
        if (MODES.isEmpty() || !animator()) {
            return;
        }
        // Re-plays the looping pose each tick it has stopped, e.g. after another animation
        // interrupted it.
        for (var entry : MODES.entrySet()) {
            if (mc.f_91073_.m_6815_(entry.getKey()) instanceof AbstractClientPlayer holder
                    && !PlayerAnimatorBridge.isPlaying(holder)) {
                PlayerAnimatorBridge.play(holder, pose(entry.getValue()), true);
            }
        }
    }

    private static void throwNow() {
        // Throw strength comes from this client's config and is sent with the release request.
        PSNetwork.toServer(GrabPacket.release(PSClientConfig.THROW_POWER.get().floatValue()));
    }

    private static boolean animator() {
        return MoveAnimations.playerAnimatorAvailable() && PSClientConfig.PLAYER_ANIMATOR.get();
    }

    private static String pose(int mode) {
        return mode == Grab.SWING ? "grab_swing" : "grab_carry";
    }

    /** Packet handler: updates the remembered mode and plays the matching pose. */
    public static void onState(GrabStatePacket msg) {
        Minecraft mc = Minecraft.m_91087_();
        // Mode 0 means empty handed and removes the entry, keeping MODES holding carriers only.
        if (msg.mode() == Grab.NONE) {
            MODES.remove(msg.playerId());
        } else {
            // The packet mode is narrowed from a wider type; any nonzero value counts as carrying.
            MODES.put(msg.playerId(), (int) msg.mode());
        }
        // The mode is stored before this check, so an entity not yet loaded still gets its pose
        // later from onTick.
        if (mc.f_91073_ == null || !(mc.f_91073_.m_6815_(msg.playerId()) instanceof AbstractClientPlayer player)
                || !animator()) {
            return;
        }
        // Carry and swing loop; the throw plays once; a plain release just stops the pose.
        if (msg.mode() != Grab.NONE) {
            PlayerAnimatorBridge.play(player, pose(msg.mode()), true);
        } else if (msg.threw()) {
            PlayerAnimatorBridge.play(player, "grab_throw", false);
        } else {
            PlayerAnimatorBridge.stop(player);
        }
    }
}
