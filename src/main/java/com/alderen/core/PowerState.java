package com.alderen.core;

/**
 * The transformation states. A player is always in exactly one.
 *
 * <p>Each state carries a render scale (which also scales eye height), hitbox
 * width and height multipliers, and a jump multiplier.
 */
public enum PowerState {
    NORMAL(1.0f, 1.0f, 1.0f, 1.0f),
    SUPER(1.25f, 1.25f, 1.0f, 1.0f),
    /**
     * Half-size box, and 1.45 times jump height to make up for the smaller size.
     */
    MINI(0.5f, 0.5f, 0.5f, 1.45f),     // hitbox is half-size; jump boosted
    /**
     * Mega is 2.5 times the size in every direction, with a 1.35 jump.
     */
    MEGA(2.5f, 2.5f, 2.5f, 1.35f),
    // Powered-ups: Super-sized and armed with a move - see com.alderen.move.
    FIRE(1.25f, 1.25f, 1.0f, 1.0f),
    ICE(1.25f, 1.25f, 1.0f, 1.0f),
    BUBBLE(1.25f, 1.25f, 1.0f, 1.0f),
    TANOOKI(1.25f, 1.25f, 1.0f, 1.0f),
    PROPELLER(1.25f, 1.25f, 1.0f, 1.0f);

    /** Render scale (also scales eye height), hitbox width/height, jump multiplier. */
    public final float render, width, height, jump;

    PowerState(float render, float width, float height, float jump) {
        this.render = render;
        this.width = width;
        this.height = height;
        this.jump = jump;
    }

    /** True for Super and every powered-up state. */
    public boolean big() {
        // Big states absorb a hit by powering down. Mini, Normal and Mega have no such hit.
        return this == SUPER || powered();
    }

    /** The powered-up states: Fire, Ice, Bubble, Tanooki and Propeller. */
    public boolean powered() {
        return this == FIRE || this == ICE || this == BUBBLE
                || this == TANOOKI || this == PROPELLER;
    }

    public static PowerState byId(int id) {
        PowerState[] values = values();
        // Ids are ordinal positions, so reordering constants changes stored and sent data. Any id
        // out of range reads as NORMAL.
        return id >= 0 && id < values.length ? values[id] : NORMAL;
    }
}
