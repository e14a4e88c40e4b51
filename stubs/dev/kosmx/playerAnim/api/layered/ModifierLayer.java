// Stand-in for PlayerAnimator's ModifierLayer: holds the current animation of a layer; replacing with a fade swaps it at once.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;

import javax.annotation.Nullable;

public class ModifierLayer<T extends IAnimation> implements IAnimation {
    @Nullable private T animation;

    public ModifierLayer() {
    }

    public ModifierLayer(@Nullable T animation) {
        this.animation = animation;
    }

    @Nullable
    public T getAnimation() { return animation; }

    public void setAnimation(@Nullable T animation) {
        this.animation = animation;
    }

    /**
     * PlayerAnimator would blend over the fade's length instead.
     */
    public void replaceAnimationWithFade(AbstractFadeModifier fadeModifier, @Nullable T newAnimation) {
        this.animation = newAnimation;
    }

    @Override
    public boolean isActive() { return animation != null && animation.isActive(); }

    @Override
    public void tick() {
        if (animation != null) {
            animation.tick();
        }
    }
}
