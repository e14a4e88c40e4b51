package com.alderen.entity;

/**
 * An entity whose appearance can be switched to a named spawn variant.
 */
public interface SpawnVariant {
    /** Applies the named variant to this entity. */
    void applySpawnVariant(String variant);
}
