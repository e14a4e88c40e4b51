package com.alderen.entity;

/** Implemented by entities whose models hide some bones depending on their state. */
public interface ToggleableBones {

    /** Whether {@code bone} should currently render as hidden. */
    boolean isBoneHidden(String bone);
}
