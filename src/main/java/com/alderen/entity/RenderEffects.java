package com.alderen.entity;

import javax.annotation.Nullable;

/**
 * Optional per-entity rendering effects.  Every method has a default,
 * so implementers override only what they need.
 */
public interface RenderEffects {

    /** Uniform scale applied for the whole model. */
    default float renderScale(float partialTick) {
        return 1.0f;
    }

    /** 0 = normal, 1 = full white flash over the model. */
    default float whiteFlash(float partialTick) {
        // The returned value should stay between 0 and 1.
        return 0.0f;
    }

    /** Whether the main model is hidden. */
    default boolean hideModel() {
        return false;
    }

    /** Whether the entity draws a glow layer. */
    default boolean glows() {
        return false;
    }

    /** Whether the glow layer is currently shown; only relevant when
     *  {@link #glows()} is true. */
    default boolean glowLayerVisible() {
        // This is only read when glows() returns true.
        return true;
    }

    /**
     * Texture variant suffix for the entity, or null for no variant.
     */
    @Nullable
    default String textureVariant() {
        return null;
    }
}
