package com.alderen.core;

import com.mojang.logging.LogUtils;
import com.alderen.item.WingCapItem;
import com.alderen.move.Move;

import java.lang.reflect.Field;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

import org.slf4j.Logger;

/**
 * Validates and applies {@link Move}s on the server.
 */
public final class PowerMoves {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** The connection's above-ground tick counter, looked up by reflection. */
    private static Field aboveGroundTicks;
    private static boolean lookedUp;

    private PowerMoves() {}

    /**
     * Try to perform a move. Returns whether it was granted.
     */
    public static boolean accept(ServerPlayer player, Move move) {
        PowerState state = PowerData.state(player);
        // Tanooki and Propeller moves need the matching state. Every other move must be a wing
        // flight with a wing cap worn.
        boolean ok = switch (move) {
            case TANOOKI_FLOAT -> state == PowerState.TANOOKI;
            case PROPELLER_SPIN -> state == PowerState.PROPELLER;
            case POWER_DRIFT -> state == PowerState.TANOOKI || state == PowerState.PROPELLER;
            default -> move.wingFlight() && WingCapItem.isWorn(player);
        };
        if (!ok) return false;

        // Clearing the fall distance stops an earlier drop from hurting on landing.
        player.m_183634_();         // a move resets the fall distance
        keepAirborne(player);       // don't get kicked for flying
        if (move == Move.PROPELLER_SPIN || move.wingFlight()) {
            PowerData.setNoFall(player, true); // the next landing is free
        }

        // Each wing flight wears the cap down.
        if (move.wingFlight()) wearWingCap(player);
        return true;
    }

    /** Damages the worn wing cap by one; it breaks with a message when used up. */
    private static void wearWingCap(ServerPlayer player) {
        // Creative players use the cap without wearing it down.
        if (player.m_150110_().f_35937_) return; // creative never wears it
        ItemStack cap = player.m_6844_(EquipmentSlot.HEAD);
        // The callback runs only when the cap breaks. It clears the head slot and sends an
        // action-bar message.
        cap.m_41622_(1, player, p -> {
            p.m_21166_(EquipmentSlot.HEAD);
            p.m_5661_(Component.m_237115_("message.alderen.wing_cap_worn"), true);
        });
    }

    /**
     * Zero the server's above-ground kick counter. If that field can't be
     * reached, long flights rely on the server's allow-flight setting instead.
     */
    public static void keepAirborne(ServerPlayer player) {
        ServerGamePacketListenerImpl connection = player.f_8906_;
        if (connection == null) return;
        // The lookup is tried once per server run. A failure is logged once, and every later call
        // then does nothing.
        if (!lookedUp) {
            lookedUp = true;
            try {
                aboveGroundTicks = ObfuscationReflectionHelper.findField(
                        ServerGamePacketListenerImpl.class, "f_9737_");
            } catch (RuntimeException e) {
                LOGGER.warn("Power Shrooms: could not reach aboveGroundTickCount; "
                        + "long power flights may be kicked on servers without allow-flight", e);
            }
        }
        if (aboveGroundTicks == null) return;
        try {
            aboveGroundTicks.setInt(connection, 0);
        } catch (IllegalAccessException e) {
            // If writing fails once, the field is never tried again.
            aboveGroundTicks = null; // stop trying
        }
    }

    /** The current above-ground tick count, or -1 if unavailable. */
    public static int aboveGroundTicks(ServerPlayer player) {
        // -1 means the counter can't be read.
        if (aboveGroundTicks == null || player.f_8906_ == null) return -1;
        try { return aboveGroundTicks.getInt(player.f_8906_); }
        catch (IllegalAccessException e) { return -1; }
    }
}
