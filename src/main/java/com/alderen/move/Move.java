package com.alderen.move;

import com.alderen.ModRegistry;
import com.alderen.ModSounds;
import com.alderen.item.BowserShellItem;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;

/**
 * Every move the player can perform, with its sound and animation name.
 * The ordinal is the id sent over the wire (see {@link #byId}).
 */
public enum Move {
    /**
     * Declaration order is the wire format: ordinals go out as a byte, so inserting or reordering
     * constants changes what older peers decode.
     */
    BACKFLIP(ModSounds.MARIO_JUMP, "super_jump"),
    LONG_JUMP(ModSounds.MARIO_YAHOO, "long_jump"),
    DOUBLE_JUMP(ModSounds.MARIO_HOO, "double_jump"),
    TRIPLE_JUMP(ModSounds.MARIO_YAHOO, "triple_jump"),
    WALL_JUMP(ModSounds.WALL_JUMP, "spinjump"),
    WALL_SLIDE(null, null),
    GROUND_POUND_START(ModSounds.GROUND_POUND_START, "groundpound"),
    GROUND_POUND_LAND(ModSounds.GROUND_POUND_END, null),
    TANOOKI_FLOAT(ModSounds.TANOOKI_FLOAT, "tanooki_fly"),
    TAIL_ATTACK(ModSounds.TAIL_ATTACK, "tanooki_attack"),
    PROPELLER_SPIN(ModSounds.PROPELLER_USE, "twirl"),
    POWER_DRIFT(null, null),
    // Wing flight: straight, diagonal up and diagonal down glides.
    WING_FLIGHT(null, "fly_straight"),
    WING_FLIGHT_UP(null, "fly_diagonal_up"),
    WING_FLIGHT_DOWN(null, "fly_diagonal_down"),
    // Wing flight: straight down.
    WING_DIVE(null, "fly_down");

    /** Nullable: a move can exist without a sound or an animation. */
    @Nullable public final Supplier<SoundEvent> sound;
    @Nullable public final String animation;

    /**
     * Either field may be null; soundFor and animated() are the only readers shown that account
     * for it.
     */
    Move(@Nullable Supplier<SoundEvent> sound, @Nullable String animation) {
        this.sound = sound;
        this.animation = animation;
    }

    // Wall slide and power drift have no animation to relay to other players.
    public boolean animated() {
        return this != WALL_SLIDE && this != POWER_DRIFT;
    }

    // Moves that last while their input is held, rather than firing once.
    public boolean held() {
        return this == LONG_JUMP || this == TANOOKI_FLOAT || wingFlight();
    }

    public boolean wingFlight() {
        return this == WING_FLIGHT || this == WING_FLIGHT_UP
                || this == WING_FLIGHT_DOWN || this == WING_DIVE;
    }

    /** Null = no sound. Resolves per-player overrides (Bowser Shell, Luigi's cap). */
    @Nullable
    public SoundEvent soundFor(LivingEntity player) {
        // The Bowser Shell check runs first, so a stomp landing with both shell and cap plays the
        // shell stomp.
        if (this == GROUND_POUND_LAND && BowserShellItem.isWorn(player)) {
            return ModSounds.BOWSER_STOMP.get();
        }
        // Luigi's Cap swaps the jump-family grunts to Luigi's voice.
        if (player.m_6844_(EquipmentSlot.HEAD).m_150930_(ModRegistry.LUIGI_CAP.get())) {
            // Only the five jump moves are swapped; every other move falls through to its own
            // sound.
            switch (this) {
                case BACKFLIP, LONG_JUMP, DOUBLE_JUMP, TRIPLE_JUMP, WALL_JUMP:
                    return ModSounds.LUIGI_YAHOO.get();
                default:
            }
        }
        return sound == null ? null : sound.get();
    }

    /**
     * Out-of-range ids, including negative bytes, decode as WALL_SLIDE, which has no sound and is
     * not animated.
     */
    public static Move byId(int id) {
        Move[] values = values();
        return id >= 0 && id < values.length ? values[id] : WALL_SLIDE;
    }
}
