// Stand-in for PlayerAnimator's AbstractFadeModifier: a fade of some length and easing between two animations.
package dev.kosmx.playerAnim.api.layered.modifier;

import dev.kosmx.playerAnim.core.util.Ease;

public abstract class AbstractFadeModifier {
    protected final int length;

    protected AbstractFadeModifier(int length) {
        this.length = length;
    }

    /**
     * The ease is dropped here.
     */
    public static AbstractFadeModifier standardFadeIn(int length, Ease ease) {
        return new AbstractFadeModifier(length) {
        };
    }
}
