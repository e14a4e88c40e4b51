// Stand-in for PlayerAnimator's IAnimation: an animation layer that ticks and reports whether it is active.
package dev.kosmx.playerAnim.api.layered;

public interface IAnimation {
    boolean isActive();

    default void tick() {
    }
}
