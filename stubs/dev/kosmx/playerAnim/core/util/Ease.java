// Stand-in for PlayerAnimator's Ease: easing curves.
package dev.kosmx.playerAnim.core.util;

public enum Ease {
    INOUTSINE;

    public float invoke(float t) {
        return this == INOUTSINE ? (float) (-(Math.cos(Math.PI * t) - 1) / 2) : t;
    }
}
