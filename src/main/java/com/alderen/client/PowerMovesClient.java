/*
 * Applies power-move motion to the local player and reports each move to the server. onPowerKey
 * handles key presses in the propeller and Tanooki states, onTripleJump starts wing-cap flight,
 * and onTick runs once per client tick to cap falls, drive flight and clear per-airtime limits.
 * The static fields are shared by these entry points: propellerUsed and flutters limit moves per
 * airtime, flying and flightPose hold the flight state, and the keepAlive counter spaces out
 * repeated move packets. perform and keepAlive are the two paths that reach PSNetwork.
 */
package com.alderen.client;

import com.alderen.PSClientConfig;
import com.alderen.core.PowerData;
import com.alderen.core.PowerState;
import com.alderen.item.WingCapItem;
import com.alderen.move.Move;
import com.alderen.net.MovePacket;
import com.alderen.net.PSNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Client side of the power moves: applies the motion locally and sends each move to the server.
 */
public final class PowerMovesClient {
    private PowerMovesClient() {
    }

    /** Slowest fall speed while floating as Tanooki. */
    public static final double TANOOKI_FALL = -0.15;
    /** Upward burst of the propeller spin. */
    public static final double PROPELLER_LIFT = 1.15;
    /** Gentle fall while the propeller drifts. */
    public static final double PROPELLER_FALL = -0.12;

    /**
     * Tanooki presses allowed per airtime; flutters returns to 0 only in onTick's first reset
     * branch.
     */
    private static final int MAX_FLUTTERS = 3;
    /**
     * Ticks between resends from keepAlive; onTick lowers the shared counter by one per airborne,
     * free tick.
     */
    private static final int KEEPALIVE_TICKS = 10;

    /**
     * Cleared only by onTick's first reset branch, so the spin works once per airtime.
     */
    private static boolean propellerUsed;
    private static boolean propellerDrift;
    private static int flutters;

    private static boolean flying;
    private static Move flightPose = Move.WING_FLIGHT;

    /**
     * Shared countdown; a keepAlive call sends only when it is 0.
     */
    private static int keepAlive;
    /**
     * Previous tick's sneak state, used to detect the first tick of a sneak press.
     */
    private static boolean prevSneak;

    /** True if the press was consumed by a power move. */
    public static boolean onPowerKey(LocalPlayer player) {
        PowerState state = PowerData.state(player);
        if (state == PowerState.PROPELLER) {
            if (!propellerUsed && free(player)) {
                propellerUsed = true;
                propellerDrift = true;
                Vec3 vel = player.m_20184_();
                // Keeps the first and third components and writes PROPELLER_LIFT into the second.
                player.m_20334_(vel.f_82479_, PROPELLER_LIFT, vel.f_82481_);
                perform(player, Move.PROPELLER_SPIN);
                return true;
            }
            // The press is consumed even when the spin is used up or free fails.
            return true;
        }
        if (state == PowerState.TANOOKI && !player.m_20096_()) {
            if (flutters < MAX_FLUTTERS && free(player)) {
                flutters++;
                Vec3 vel = player.m_20184_();
                // Raises the second component to at least 0.25 without slowing a faster rise: -0.6
                // becomes 0.25, while 0.4 stays 0.4.
                player.m_20334_(vel.f_82479_, Math.max(vel.f_82480_, 0.25), vel.f_82481_);
                perform(player, Move.TANOOKI_FLOAT);
            }
            // Still consumed when all three flutters are spent.
            return true;
        }
        return false;
    }

    /** Starts wing cap flight when the cap is worn. */
    public static void onTripleJump(LocalPlayer player) {
        if (WingCapItem.isWorn(player)) {
            flying = true;
            // Clearing the counter lets fly's first keepAlive call resend the pose at once.
            keepAlive = 0;
            flightPose = Move.WING_FLIGHT;
            perform(player, flightPose);
        }
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.m_91104_()) {
            return;
        }

        boolean sneak = player.m_6144_();
        // Updated before any early return, so a press made while grounded is not reported on a
        // later tick.
        boolean sneakPressed = sneak && !prevSneak;
        prevSneak = sneak;

        // Any of these four checks resets every per-airtime limit and ends drift and flight.
        if (player.m_20096_() || player.m_20069_() || player.m_20077_() || player.m_6147_()) {
            propellerUsed = false;
            propellerDrift = false;
            flutters = 0;
            flying = false;
            return;
        }
        // Stops drift and flight but keeps propellerUsed and flutters, so the limits do not refill
        // in midair.
        if (!free(player) || MovesetClient.pounding()) {
            propellerDrift = false;
            flying = false;
            return;
        }

        PowerState state = PowerData.state(player);
        Vec3 vel = player.m_20184_();

        if (keepAlive > 0) {
            keepAlive--;
        }

        if (flying) {
            // A fresh sneak press or a missing cap ends flight, and the same tick falls through to
            // the power handling below.
            if (!sneakPressed && WingCapItem.isWorn(player)) {
                fly(player);
                return;
            }
            flying = false;
        }

        if (state == PowerState.PROPELLER && propellerDrift) {
            if (sneak) {
                propellerDrift = false;
            } else if (vel.f_82480_ < PROPELLER_FALL) {
                // Caps only falls faster than PROPELLER_FALL: -0.5 becomes -0.12, while -0.05 is
                // left alone.
                player.m_20334_(vel.f_82479_, PROPELLER_FALL, vel.f_82481_);
                keepAlive(Move.POWER_DRIFT);
            }
        } else if (state == PowerState.TANOOKI && mc.f_91066_.f_92089_.m_90857_() && vel.f_82480_ < TANOOKI_FALL) {
            player.m_20334_(vel.f_82479_, TANOOKI_FALL, vel.f_82481_);
            // Uses 12 rather than KEEPALIVE_TICKS, and perform adds a sound that keepAlive does
            // not play.
            if (keepAlive == 0) {
                keepAlive = 12;
                perform(player, Move.TANOOKI_FLOAT);
            }
        }
    }

    /** Wing cap flight: moving in the direction you look; pitching up/down changes the pose, a near-vertical dive is a powerdive. */
    private static void fly(LocalPlayer player) {
        Vec3 look = player.m_20154_();
        Vec3 vel = player.m_20184_();
        float pitch = player.m_146909_();

        Move pose;
        // A steep dive forces the second component to -1.2 and adds 0.3 of the look vector each
        // tick on the other two components.
        if (pitch >= 75F) {
            vel = new Vec3(vel.f_82479_ + look.f_82479_ * 0.3, -1.2, vel.f_82481_ + look.f_82481_ * 0.3);
            pose = Move.WING_DIVE;
        } else {
            // Otherwise the second component follows 0.70 of the look vector, while the other two
            // accumulate 0.10 of it each tick.
            vel = new Vec3(vel.f_82479_ + look.f_82479_ * 0.10, look.f_82480_ * 0.70, vel.f_82481_ + look.f_82481_ * 0.10);
            if (pitch < -30F) {
                pose = Move.WING_FLIGHT_UP;
            } else if (pitch > 30F) {
                pose = Move.WING_FLIGHT_DOWN;
            } else {
                pose = Move.WING_FLIGHT;
            }
        }
        // The clamp stops the accumulated components growing without bound: 1.55 plus 0.3 gives
        // 1.85, which is clamped to 1.6.
        player.m_20334_(Mth.m_14008_(vel.f_82479_, -1.6, 1.6), vel.f_82480_, Mth.m_14008_(vel.f_82481_, -1.6, 1.6));

        // A pose change clears the counter so the new pose is sent on this tick.
        if (pose != flightPose) {
            flightPose = pose;
            keepAlive = 0;
        }
        keepAlive(flightPose);
    }

    /**
     * Sends at most once per KEEPALIVE_TICKS, plays no sound, and animates only if the move is
     * animated. The counter is set before the null check, so a missing player still uses up the
     * window.
     */
    private static void keepAlive(Move move) {
        if (keepAlive > 0) {
            return;
        }
        keepAlive = KEEPALIVE_TICKS;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return;
        }
        if (move.animated()) {
            MoveAnimations.play(player, move);
        }
        PSNetwork.toServer(new MovePacket(move));
    }

    /**
     * False if any one of the four checks holds; this gates every move and the per-tick motion.
     */
    private static boolean free(LocalPlayer player) {
        return !player.m_150110_().f_35935_ && !player.m_20159_()
                && !player.m_21255_() && !player.m_5833_();
    }

    /** Plays the sound and animation locally, then sends the move to the server. */
    private static void perform(LocalPlayer player, Move move) {
        SoundEvent sound = move.soundFor(player);
        // The sound depends on the config, but the animation and packet below are sent either way.
        if (sound != null && PSClientConfig.MOVE_SOUNDS.get()) {
            player.m_9236_().m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(), sound,
                    SoundSource.PLAYERS, 1.0F, 1.0F, false);
        }
        MoveAnimations.play(player, move);
        PSNetwork.toServer(new MovePacket(move));
    }
}
