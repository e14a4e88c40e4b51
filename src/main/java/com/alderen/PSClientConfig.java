/*
 * Declares the client-side config spec in four sections (moveset switches, jump tuning,
 * animations, audio) inside one static initializer, then builds SPEC, which AldeRen registers as a
 * CLIENT config. Every numeric setting goes through jump(), which both defines the ranged value
 * and appends a JumpSetting to JUMPS, so JUMPS holds all eight jump values in definition order
 * together with their default and bounds. Boolean switches are plain defines and are not listed
 * anywhere else.
 */
package com.alderen;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.ForgeConfigSpec.BooleanValue;
import net.minecraftforge.common.ForgeConfigSpec.DoubleValue;

/**
 * Client-side preferences and jump tuning: the moveset switches, jump
 * strengths, animation options and audio options.
 */
public final class PSClientConfig {
    /**
     * Assigned only after every value has been defined, since build() freezes the builder's
     * contents.
     */
    public static final ForgeConfigSpec SPEC;

    /** One tunable jump stat with its default and allowed range. */
    public record JumpSetting(String key, DoubleValue value, double def, double min, double max) {
    }

    /** Every jump setting in declaration order. */
    public static final List<JumpSetting> JUMPS = new ArrayList<>();

    // -- moveset --
    public static final BooleanValue MOVESET;
    /**
     * Keys are relative to the pushed section, so this one is stored as moveset.requireMarioCap.
     */
    public static final BooleanValue REQUIRE_MARIO_CAP;
    public static final BooleanValue BACKFLIP;
    public static final BooleanValue LONG_JUMP;
    public static final BooleanValue JUMP_CHAIN;
    public static final BooleanValue WALL_JUMP;
    public static final BooleanValue GROUND_POUND;
    public static final BooleanValue GRAB;

    // -- jumps --
    public static final DoubleValue JUMP_BOOST;
    public static final DoubleValue LONG_JUMP_REACH;
    public static final DoubleValue LONG_JUMP_HEIGHT;
    public static final DoubleValue DOUBLE_JUMP;
    public static final DoubleValue TRIPLE_JUMP;
    public static final DoubleValue BACKFLIP_HEIGHT;
    public static final DoubleValue WALL_JUMP_HEIGHT;
    public static final DoubleValue THROW_POWER;

    // -- animations --
    public static final BooleanValue BODY_ANIMATIONS;
    public static final BooleanValue PLAYER_ANIMATOR;
    public static final BooleanValue CAMERA_SHAKE;
    public static final BooleanValue STAR_GLOW;

    // -- audio --
    public static final BooleanValue MOVE_SOUNDS;
    public static final BooleanValue BOSS_MUSIC;
    public static final BooleanValue STAR_MUSIC;

    static {
        // JUMPS is declared above this block, so its field initializer runs first and the list
        // exists when jump() adds to it; moving its declaration below the block would make jump()
        // hit a null list.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // Each push must be matched by a pop before the next section, or later keys would nest
        // inside this one.
        b.push("moveset");
        MOVESET = b.comment("Master switch for every move below.").define("enabled", true);
        REQUIRE_MARIO_CAP = b.comment("Moves only work while wearing the Mario Cap on your head.")
                .define("requireMarioCap", true);
        BACKFLIP = b.comment("Hold sneak standing still, then jump.").define("backflip", true);
        LONG_JUMP = b.comment("While running, sneak and jump right away.").define("longJump", true);
        JUMP_CHAIN = b.comment("Jump again right after landing while running (up to three times).")
                .define("doubleTripleJump", true);
        WALL_JUMP = b.comment("Press jump while touching a wall in mid-air; hold toward a wall to slide.")
                .define("wallJump", true);
        GROUND_POUND = b.comment("Press sneak in mid-air (at least 1.5 blocks up).").define("groundPound", true);
        GRAB = b.comment("Right-click a small creature with an empty hand (or the Grab key) to pick it up; "
                        + "again to throw it.",
                "A tired Bowser can be grabbed by the tail from behind: turn around to swing him, then let go.")
                .define("grab", true);
        b.pop();

        b.push("jumps");
        // jump() returns the DoubleValue and also records key, default, min and max, e.g.
        // jumpBoost becomes JumpSetting("jumpBoost", value, 1.33, 1.0, 2.0) at index 0 of JUMPS.
        JUMP_BOOST = jump(b, "jumpBoost", "Vertical speed multiplier of every jump while the moveset is active.",
                1.33, 1.0, 2.0);
        LONG_JUMP_REACH = jump(b, "longJumpReach",
                "Forward boost of the long jump (0.63 before 0.4.0).", 0.66, 0.2, 1.5);
        LONG_JUMP_HEIGHT = jump(b, "longJumpHeight", "Vertical speed multiplier of the long jump.",
                0.85, 0.4, 1.5);
        DOUBLE_JUMP = jump(b, "doubleJump", "Vertical speed multiplier of the double jump.", 1.2, 1.0, 2.0);
        TRIPLE_JUMP = jump(b, "tripleJump", "Vertical speed multiplier of the triple jump.", 1.5, 1.0, 2.5);
        BACKFLIP_HEIGHT = jump(b, "backflipHeight", "Extra vertical speed of the backflip.", 0.35, 0.1, 0.8);
        WALL_JUMP_HEIGHT = jump(b, "wallJumpHeight",
                "Vertical speed of a wall jump (lower on each repeat on the same wall).", 0.62, 0.3, 1.2);
        // Its range 0.5 to 1.5 matches the server-side cap quoted in the comment text.
        THROW_POWER = jump(b, "throwPower",
                "How far you throw what you grabbed (the server caps it at 0.5-1.5).", 1.0, 0.5, 1.5);
        b.pop();

        b.push("animations");
        // The two strings become separate comment lines in the generated config file.
        BODY_ANIMATIONS = b.comment("Built-in whole-body animations (flips, spins, squash). Need no other mod",
                "and work alongside Fresh Animations / EMF / Epic Fight. Used for any move "
                        + "playerAnimator doesn't play.").define("body", true);
        PLAYER_ANIMATOR = b.comment("Full keyframe animations (arms and legs) through playerAnimator, when that mod",
                "is installed. Turn off to use the built-in body animations instead.")
                .define("playerAnimator", true);
        CAMERA_SHAKE = b.comment("Short camera shake when your ground pound lands.").define("cameraShake", true);
        STAR_GLOW = b.comment("Super Star: draw players glowing and cycling through the rainbow "
                        + "(flickering near the end).",
                "Turn off if the flashing bothers you; the sparkles stay.").define("starGlow", true);
        b.pop();

        b.push("audio");
        MOVE_SOUNDS = b.comment("Jump and voice sounds for your own moves (others still hear theirs).")
                .define("moveSounds", true);
        BOSS_MUSIC = b.comment("Boss theme during the Bowser fight.").define("bossMusic", true);
        STAR_MUSIC = b.comment("Super Star theme while your star lasts.").define("starMusic", true);
        b.pop();

        SPEC = b.build();
    }

    /** Defines one jump setting in the active builder section and records it in {@link #JUMPS}. */
    private static DoubleValue jump(ForgeConfigSpec.Builder b, String key, String comment,
                                    double def, double min, double max) {
        // defineInRange attaches a range check, so a stored value outside min..max does not pass
        // validation.
        DoubleValue value = b.comment(comment).defineInRange(key, def, min, max);
        // Keeping def, min and max alongside the handle gives callers of JUMPS the bounds and
        // default without querying the spec.
        JUMPS.add(new JumpSetting(key, value, def, min, max));
        return value;
    }

    /**
     * Only static members exist, so construction is blocked.
     */
    private PSClientConfig() {
    }
}
